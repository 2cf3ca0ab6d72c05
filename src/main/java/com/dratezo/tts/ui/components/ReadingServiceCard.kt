/*
 * Renders the reading-service control card: a switch that starts or stops
 * ReadingForegroundService, a status line, a voice picker filled by loadCloneVoices, and, only
 * while the service runs, a copyable local TTS URL plus speed and emotion-instruction controls.
 * The running state comes from the service's flow, collected as Compose state, so the card
 * recomposes whenever the service reports a change. Voice, speed and instruction edits go straight
 * into ReadingSessionManager through updateConfig, and its config is read back on each
 * composition. The guide button only forwards to the caller's onOpenGuide callback.
 */
package com.dratezo.tts.ui.components

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.model.CloneVoice
import com.dratezo.tts.service.reading.ReadingForegroundService
import com.dratezo.tts.service.reading.ReadingSessionManager
import com.dratezo.tts.ui.theme.purplePrimary
import kotlinx.coroutines.launch

/**
 * 朗读服务卡片（开关 + 状态 + 音色选择 + 语速/情感参数 + URL复制 + 教程）
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReadingServiceCard(
    modifier: Modifier = Modifier,
    onOpenGuide: () -> Unit = {},
) {
    val context = LocalContext.current
    // Collected with collectAsState, so each value the service's running flow emits triggers
    // recomposition; this is what moves the switch and the status line after a start or stop.
    val isRunning by ReadingForegroundService.isRunningFlow()
        .collectAsState()
    // Set to true by the copy button, which swaps the button label to its copied text.
    var showCopied by remember { mutableStateOf(false) }
    // Local guard for the gap between a toggle and the end of the launched start or stop call;
    // while it is true the switch shows as checked and is disabled.
    var isStarting by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Copied verbatim with the {{speakText}} placeholder left in place; the port also appears in
    // the status text, so both must change together.
    val ttsUrl = "http://127.0.0.1:8123/tts?text={{speakText}}"
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            // 标题行：开关
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "📖 朗读服务",
                        color = MaterialTheme.colorScheme.onBackground,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    val voiceId = ReadingSessionManager.voiceId
                    // Branches are checked top to bottom: a pending toggle wins over everything,
                    // then the running state combined with whether a voice id is set. Example: a
                    // running service with an empty voiceId skips the second branch and shows the
                    // warning text from the third.
                    val statusText = when {
                        isStarting -> "启动中..."
                        isRunning && voiceId.isNotEmpty() -> "运行中 · 端口 8123 · 已选音色"
                        isRunning -> "运行中 · 端口 8123 · ⚠️ 未选音色"
                        voiceId.isNotEmpty() -> "已停止 · 已选音色待启动"
                        else -> "已停止"
                    }
                    // This does not look at isStarting, so during a toggle the text reads as
                    // starting while the color still reflects the last known running state and
                    // voice selection.
                    val statusColor = when {
                        isRunning && voiceId.isNotEmpty() -> Color(0xFF10B981)
                        isRunning -> Color(0xFFFF9800)
                        else -> MaterialTheme.colorScheme.outline
                    }
                    Text(
                        text = statusText,
                        color = statusColor,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // checked is isRunning || isStarting, so the switch moves as soon as it is tapped
                // instead of waiting for the flow; the checked argument of the callback picks
                // start or stop.
                Switch(
                    checked = isRunning || isStarting,
                    onCheckedChange = { checked ->
                        isStarting = true
                        scope.launch {
                            if (checked) {
                                ReadingForegroundService.start(context)
                            } else {
                                ReadingForegroundService.stop(context)
                            }
                            // Cleared only after start or stop returns inside the coroutine, so
                            // the switch stays disabled until then, after which the state from
                            // isRunningFlow takes over.
                            isStarting = false
                        }
                    },
                    enabled = !isStarting,
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = purplePrimary,
                        checkedTrackColor = purplePrimary.copy(alpha = 0.4f),
                    ),
                )
            }
            Spacer(Modifier.height(12.dp))

            // 音色选择
            var cloneVoices by remember { mutableStateOf<List<CloneVoice>>(emptyList()) }
            var dropdownExpanded by remember { mutableStateOf(false) }
            val voiceId = ReadingSessionManager.config.voiceId
            // Keyed on Unit, so the list loads once when the card enters composition; until it
            // finishes, cloneVoices is empty and the menu has no items.
            LaunchedEffect(Unit) {
                cloneVoices = loadCloneVoices()
            }
            val voice = cloneVoices.find { it.id == voiceId }
            // Falls back in this order: the matched voice name, then the no-selection placeholder,
            // then the raw id. Example: a voiceId of "v1" shows "v1" before the list loads and
            // changes to that voice's name once loading finds it.
            val name = voice?.name ?: if (voiceId.isEmpty()) "未选择" else voiceId
            ExposedDropdownMenuBox(
                expanded = dropdownExpanded,
                onExpandedChange = { dropdownExpanded = it },
                modifier = Modifier.fillMaxWidth(),
            ) {
                // Read-only with a no-op onValueChange; menuAnchor ties the field to the dropdown,
                // so tapping it toggles dropdownExpanded through onExpandedChange.
                OutlinedTextField(
                    value = name,
                    onValueChange = {},
                    readOnly = true,
                    modifier = Modifier.menuAnchor().fillMaxWidth(),
                    textStyle = MaterialTheme.typography.bodySmall,
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = dropdownExpanded) },
                )
                ExposedDropdownMenu(
                    expanded = dropdownExpanded,
                    onDismissRequest = { dropdownExpanded = false },
                ) {
                    // Picking an item writes its id into ReadingSessionManager and closes the
                    // menu; the check mark is drawn only on the item whose id equals the voiceId
                    // read during this composition.
                    cloneVoices.forEach { cloneVoice ->
                        DropdownMenuItem(
                            text = { Text(cloneVoice.name) },
                            onClick = {
                                ReadingSessionManager.updateConfig(voiceId = cloneVoice.id)
                                dropdownExpanded = false
                            },
                            trailingIcon = if (cloneVoice.id == voiceId) {
                                { Text("✓") }
                            } else {
                                null
                            },
                        )
                    }
                }
            }

            // Everything below, including the remembered speed and instruction state, exists only
            // while the service runs; after a stop and restart those remember blocks run again and
            // reseed from ReadingSessionManager.config.
            if (isRunning) {
                Spacer(Modifier.height(12.dp))
                Divider(color = MaterialTheme.colorScheme.outlineVariant)
                Spacer(Modifier.height(12.dp))

                // TTS URL
                Text(
                    text = "在开源阅读中填入以下 URL：",
                    color = MaterialTheme.colorScheme.outline,
                    style = MaterialTheme.typography.labelSmall,
                )
                Spacer(Modifier.height(4.dp))
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    color = MaterialTheme.colorScheme.surface,
                ) {
                    Text(
                        text = ttsUrl,
                        modifier = Modifier.padding(8.dp),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                Spacer(Modifier.height(8.dp))
                // Puts the URL on the system clipboard under the label "TTS URL", then sets
                // showCopied so the button text changes on the next recomposition.
                Button(
                    onClick = {
                        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(ClipData.newPlainText("TTS URL", ttsUrl))
                        showCopied = true
                    },
                    modifier = Modifier.fillMaxWidth().height(40.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = purplePrimary),
                ) {
                    Text(if (showCopied) "✓ 已复制" else "复制 URL")
                }
                Spacer(Modifier.height(12.dp))

                // 语速
                var speed by remember { mutableFloatStateOf(ReadingSessionManager.config.speed) }
                // speed is held in local state seeded from the config, so the slider follows each
                // drag at once; the label shows it with one decimal place, e.g. 1.0 prints as
                // "1.0x".
                Text(
                    text = "语速: ${String.format("%.1f", speed)}x",
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.labelMedium,
                )
                // A range of 0.5 to 2.0 with 14 steps gives 16 positions 0.1 apart: 0.5, 0.6, …
                // 2.0. Every change during a drag, not only the final one, is written to the
                // config.
                Slider(
                    value = speed,
                    onValueChange = {
                        speed = it
                        ReadingSessionManager.updateConfig(speed = it)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    valueRange = 0.5f..2.0f,
                    steps = 14,
                    colors = SliderDefaults.colors(
                        thumbColor = purplePrimary,
                        activeTrackColor = purplePrimary,
                    ),
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    Text("0.5x", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
                    Text("2.0x", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
                }
                Spacer(Modifier.height(12.dp))

                // 情绪
                var instruction by remember { mutableStateOf(ReadingSessionManager.config.instruction) }
                // The local instruction state mirrors the config so typing stays responsive, and
                // each keystroke is also sent to updateConfig; maxLines 2 limits the visible
                // height, not the length of the text.
                OutlinedTextField(
                    value = instruction,
                    onValueChange = {
                        instruction = it
                        ReadingSessionManager.updateConfig(instruction = it)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = MaterialTheme.typography.bodySmall,
                    label = { Text("情绪指令") },
                    singleLine = false,
                    maxLines = 2,
                )
                Spacer(Modifier.height(4.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Tapping a chip replaces the whole instruction with that phrase instead of
                    // appending to it, and updates both the field and the config.
                    listOf("温柔亲切", "开心活泼", "严肃沉稳", "娓娓道来").forEach { phrase ->
                        SuggestionChip(
                            onClick = {
                                instruction = phrase
                                ReadingSessionManager.updateConfig(instruction = phrase)
                            },
                            label = { Text(phrase) },
                            modifier = Modifier.height(28.dp),
                        )
                    }
                }
            }

            Spacer(Modifier.height(8.dp))
            // The card does no navigation itself; onOpenGuide defaults to an empty lambda, so
            // unless the caller supplies one this button does nothing.
            TextButton(onClick = onOpenGuide, modifier = Modifier.fillMaxWidth()) {
                Text("教程")
            }
        }
    }
}
