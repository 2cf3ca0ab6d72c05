/*
 * Gives a composable one CaptchaState that survives recomposition through remember.
 */
@file:JvmName("CaptchaStateKt")

package com.dratezo.tts.ui.auth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberCaptchaState(): CaptchaState {
    return remember { CaptchaState() }
}
