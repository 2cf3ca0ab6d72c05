/*
 * Supplies a composable lambda that shows the text 取消; its RowScope receiver lets it fill
 * Row-based slots such as button content.
 */
package com.dratezo.tts.ui.creator

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val creatorGiftSheetCancelText: @Composable RowScope.() -> Unit = {
    Text("取消")
}
