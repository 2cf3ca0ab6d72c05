package com.dratezo.tts.ui.tts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.R

/**
 * 分段预览：按空行切分后的各段，确认后转入批量合成。
 */
@Composable
fun TtsSegmentPreview(
    text: String,
    onSpeakSegment: () -> Unit,
    onDismiss: () -> Unit,
) {
    val paragraphs = remember(text) { splitParagraphs(text) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("分段预览 · 共 ${paragraphs.size} 段", fontWeight = FontWeight.Bold) },
        text = {
            LazyColumn(Modifier.heightIn(max = 360.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                itemsIndexed(paragraphs) { i, p ->
                    Text("${i + 1}. $p", fontSize = 13.sp, maxLines = 3)
                }
            }
        },
        confirmButton = { TextButton(onClick = onSpeakSegment) { Text(stringResource(R.string.tts_batch)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("关闭") } },
    )
}
