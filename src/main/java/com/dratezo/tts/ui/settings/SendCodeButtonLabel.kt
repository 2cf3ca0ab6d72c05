/*
 * Picks the send-code button text from shared state. Remaining countdown seconds take priority,
 * then an ellipsis while sending, otherwise the send prompt. For example, a countdown of 42 shows
 * "42s" even while sending.
 */
package com.dratezo.tts.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

private class SendCodeButtonLabel(
    private val codeCountdown: MutableIntState,
    private val sendingCode: MutableState<Boolean>,
) {
    @Composable
    fun RowScope.Label() {
        Text(when { codeCountdown.intValue > 0 -> "${codeCountdown.intValue}s"; sendingCode.value -> "..."; else -> "发送" }, color = Color.White)
    }
}
