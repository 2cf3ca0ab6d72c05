/*
 * Builds the Compose pieces for a cloned-voice list: a header row with the title 我的音色, a reading
 * button and a voice-count badge, an empty-state hint asking the user to record or upload audio,
 * and a private reading badge. The header gets its count and click callback from the caller and
 * holds no state of its own.
 */
package com.dratezo.tts.ui.clone

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MicNone
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratezo.tts.ui.theme.BrandBlue

/**
 * The title sits at the start, and the reading button and count badge are pushed to the far end.
 * onReading defaults to a no-op, so the button still shows and reacts to taps when no callback is
 * passed.
 */
@Composable
fun CloneVoiceListHeader(
    count: Int,
    onReading: () -> Unit = {},
) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "我的音色",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.SemiBold,
        )
        // This weighted spacer takes all leftover width, which right-aligns the two chips. Without
        // it they would sit right after the title.
        Spacer(Modifier.weight(1f))
        // 朗读入口
        Surface(
            onClick = onReading,
            shape = RoundedCornerShape(8.dp),
            color = Color(0xFFE9C46A).copy(alpha = 0.16f),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            ) {
                // contentDescription is null, so accessibility services read only the 朗读 label
                // beside it.
                Icon(Icons.Default.MicNone, contentDescription = null, modifier = Modifier.size(12.dp))
                Spacer(Modifier.width(4.dp))
                Text("朗读", style = MaterialTheme.typography.labelMedium)
            }
        }
        Spacer(Modifier.width(8.dp))
        Surface(
            shape = RoundedCornerShape(8.dp),
            color = BrandBlue.copy(alpha = 0.10f),
        ) {
            Text(
                text = "${count}个",
                style = MaterialTheme.typography.labelMedium,
                color = Color(0xFFE9C46A),
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            )
        }
    }
}

/**
 * A centered placeholder with 48dp of padding above and below. It takes no parameters, so callers
 * decide when to show it.
 */
@Composable
fun CloneEmptyHint() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 48.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(
                imageVector = Icons.Default.MicNone,
                contentDescription = null,
                tint = Color(0xFFC8D2C8),
                modifier = Modifier.size(56.dp),
            )
            Spacer(Modifier.height(12.dp))
            Text(
                text = "还没有克隆音色",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Text(
                text = "录制或上传一段音频开始创建",
                style = MaterialTheme.typography.bodySmall,
                color = Color(0xFFC8D2C8),
            )
        }
    }
}

@Composable
private fun SampleBadge() {
  // The same gold text as the header count, on a pale indigo pill with rounder 12dp corners.
  Surface(shape = RoundedCornerShape(12.dp), color = Color(0xFFE8EAF6)) {
    Text(
      "📖 朗读",
      modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
      color = Color(0xFFE9C46A),
      style = MaterialTheme.typography.labelMedium
    )
  }
}
