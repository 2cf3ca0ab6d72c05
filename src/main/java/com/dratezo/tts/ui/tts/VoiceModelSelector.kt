package com.dratezo.tts.ui.tts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 系统音色的模型切换：HyinTTS（平台音色）或豆包语音（火山音色）。
 */
@Composable
fun VoiceModelSelector(
    useVolc: Boolean,
    onSelectVolc: () -> Unit,
    onSelectDratezo: () -> Unit,
) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        FilterChip(selected = !useVolc, onClick = onSelectDratezo, label = { Text("HyinTTS") })
        FilterChip(selected = useVolc, onClick = onSelectVolc, label = { Text("豆包语音") })
    }
}
