/*
 * Renders a small purple text link that calls onUseVoice when tapped. The click handler is added
 * to the caller's modifier, so the caller's own modifiers still apply.
 */
package com.dratezo.tts.ui.community

import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/** 「合成同款音色语音」的可点击文字入口。 */
@Composable
fun MomentVoiceSynthEntry(onUseVoice: () -> Unit, modifier: Modifier = Modifier) {
    Text(
        text = "🔗 合成同款音色语音",
        modifier = modifier.clickable(onClick = onUseVoice),
        color = Color(0xFF7C5CF6),
        fontSize = 12.sp,
    )
}
