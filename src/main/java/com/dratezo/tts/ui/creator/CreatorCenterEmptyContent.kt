/*
 * Supplies a composable lambda with an empty body, so it draws nothing wherever it is passed.
 */
package com.dratezo.tts.ui.creator

import androidx.compose.runtime.Composable

val creatorCenterEmptyContent: @Composable () -> Unit = {
}
