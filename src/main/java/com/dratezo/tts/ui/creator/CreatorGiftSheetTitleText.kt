/*
 * Supplies a composable lambda that shows the text 打赏创作者 in bold, using the surrounding default
 * text style.
 */
package com.dratezo.tts.ui.creator

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

val creatorGiftSheetTitleText: @Composable () -> Unit = {
    Text("打赏创作者", fontWeight = FontWeight.Bold)
}
