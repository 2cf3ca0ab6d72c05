/*
 * Displays the TTS URL as small 11sp text in the theme's onSurfaceVariant color, with 12dp padding
 * on every side. The string is shown unchanged, and no line limit is set.
 */
package com.dratezo.tts.ui.reading

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun TtsUrlText(ttsUrl: String) {
    Text(
        text = ttsUrl,
        fontSize = 11.sp,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        modifier = Modifier.padding(12.dp),
    )
}
