package com.dratezo.tts.ui.tts

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.dratezo.tts.ui.components.AudioPlayer

/**
 * 批量合成的一段结果：status 为 "success" 时 audioBase64 有音频，"failed" 时 error 为原因。
 */
data class BatchSegment(
    val text: String,
    val audioBase64: String,
    val status: String,
    val error: String = "",
)

/** 批量结果的一行：段落摘要 + 播放器或失败原因。 */
@Composable
fun BatchSegmentRow(seg: BatchSegment) {
    Column(Modifier.fillMaxWidth()) {
        Text(seg.text, fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
        if (seg.status == "success") {
            AudioPlayer(seg.audioBase64)
        } else {
            Text("合成失败：${seg.error}", color = MaterialTheme.colorScheme.error, fontSize = 11.sp)
        }
    }
}
