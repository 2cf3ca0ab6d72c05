/*
 * Shows a local voice clip as one row: the clip's bytes, duration and optional name go unchanged
 * to LocalVoiceBubblePlayer, followed by a delete icon button whose click only invokes the
 * caller's onDelete.
 */
package com.dratezo.tts.ui.community.audio

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** 本地语音预览：气泡 + 删除按钮（同一行内）。 */
@Composable
fun LocalVoiceBubbleRow(
    bytes: ByteArray,
    durationSec: Int,
    name: String? = null,
    onDelete: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        LocalVoiceBubblePlayer(bytes = bytes, durationSec = durationSec, name = name)
        // The 8 dp spacer keeps the delete button apart from the bubble. Arrangement.Start keeps
        // both items at the left of the full-width row.
        Spacer(Modifier.width(8.dp))
        IconButton(onClick = onDelete) {
            // The tint is a fixed red.
            Icon(Icons.Outlined.Delete, contentDescription = "删除", tint = Color(0xFFEE5A55))
        }
    }
}
