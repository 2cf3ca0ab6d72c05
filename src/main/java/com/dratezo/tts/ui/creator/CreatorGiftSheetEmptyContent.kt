/*
 * Holds a composable lambda with an empty body, so it renders nothing wherever it is passed.
 */
package com.dratezo.tts.ui.creator

import androidx.compose.runtime.Composable

val creatorGiftSheetEmptyContent: @Composable () -> Unit = {
}
