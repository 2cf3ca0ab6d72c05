/*
 * Runs a batch speech synthesis inside a dialog. The text is split once into paragraphs, and a
 * start button hands them with the voice settings to synthesizeBatch in a coroutine. Three pieces
 * of state tie the screen together: running and doneCount drive the progress bar while the batch
 * runs, and segments holds the returned results shown as rows. The button appears only while
 * nothing is running and no results exist, so a finished non-empty batch replaces it for as long
 * as the dialog stays composed.
 */
package com.dratezo.tts.ui.tts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.model.Voice
import kotlinx.coroutines.launch

/**
 * 批量转语音：把空行分隔的多段文本逐段合成，并列出各段结果。
 */
@Composable
fun TtsBatchDialog(
    text: String,
    voice: Voice,
    useVolc: Boolean,
    rate: Float,
    volume: Int,
    pitch: Float,
    style: String,
    onDismiss: () -> Unit,
) {
    // The scope is tied to the dialog's composition; leaving composition cancels it, and with it
    // any batch still in progress.
    val scope = rememberCoroutineScope()
    // Keyed on text, so splitting reruns only when the text changes; the state below is not keyed
    // and survives such a change.
    val paragraphs = remember(text) { splitParagraphs(text) }
    val segments = remember { mutableStateOf<List<BatchSegment>>(emptyList()) }
    val running = remember { mutableStateOf(false) }
    val doneCount = remember { mutableIntStateOf(0) }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("批量转语音", fontWeight = FontWeight.Bold) },
        text = {
            Column {
                Text("按空行分段，共 ${paragraphs.size} 段", fontSize = 12.sp, color = MaterialTheme.colorScheme.outline)
                Spacer(Modifier.height(8.dp))
                // Either condition hides the start button, so it cannot be pressed while a batch
                // runs or after results exist.
                if (running.value || segments.value.isNotEmpty()) {
                    // Zero paragraphs give 0f instead of dividing by zero; with 3 of 4 paragraphs
                    // done, the bar shows 0.75.
                    LinearProgressIndicator(
                        progress = if (paragraphs.isEmpty()) 0f else doneCount.intValue.toFloat() / paragraphs.size,
                        modifier = Modifier.fillMaxWidth(),
                        color = Color(0xFF7C3AED),
                    )
                    Spacer(Modifier.height(6.dp))
                    Text("${doneCount.intValue}/${paragraphs.size}", fontSize = 11.sp, color = MaterialTheme.colorScheme.outline)
                } else {
                    // The running check in onClick covers a second tap arriving before
                    // recomposition hides the button; clearing segments and doneCount before
                    // launch starts the bar at zero.
                    Button(
                        onClick = {
                            if (running.value) return@Button
                            running.value = true
                            segments.value = emptyList()
                            doneCount.intValue = 0
                            scope.launch {
                                // Results are stored only once the whole batch returns; until then
                                // only doneCount moves, fed by the callback, whose second argument
                                // is ignored.
                                segments.value = synthesizeBatch(paragraphs, voice, useVolc, rate, volume, pitch, style) { finished, _ ->
                                    doneCount.intValue = finished
                                }
                                // Cleared after segments is set, so the progress branch stays
                                // visible alongside the results.
                                running.value = false
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF7C3AED)),
                    ) { Text("开始批量转语音") }
                }
                Spacer(Modifier.height(12.dp))
                if (segments.value.isNotEmpty()) {
                    // The 320dp cap makes long result lists scroll inside the dialog instead of
                    // stretching it.
                    LazyColumn(
                        modifier = Modifier.heightIn(max = 320.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        items(segments.value) { seg ->
                            BatchSegmentRow(seg = seg)
                        }
                    }
                } else if (!running.value && paragraphs.isEmpty()) {
                    // Shown only when idle, with no results and no paragraphs to send.
                    Text("请输入用空行分隔的多段文本", color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("关闭") } },
        shape = RoundedCornerShape(16.dp),
        containerColor = MaterialTheme.colorScheme.surface,
    )
}
