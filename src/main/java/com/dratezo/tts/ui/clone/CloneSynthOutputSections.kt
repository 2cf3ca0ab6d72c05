/*
 * Provides three composables for the voice-clone synthesis screen: a collapsible parameter panel,
 * a message-and-result area, and the synthesize button. They hold no synthesis state of their own.
 * The caller supplies every value (rate, sample rate, format, message, result, loading flag), and
 * every change goes back through callbacks, so the caller must recompose with the new values
 * before the labels and slider move. Only the open/closed flags for the panel and its two menus
 * are kept locally with remember.
 */
package com.dratezo.tts.ui.clone

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dratezo.tts.data.model.TTSResponse
import com.dratezo.tts.ui.components.AudioSynthResultCard
import com.dratezo.tts.ui.theme.brandBlue
import com.dratezo.tts.ui.theme.purplePrimary
import com.dratezo.tts.ui.tts.TtsAudioShare

/**
 * Shows a one-line summary that toggles an expanded area holding the rate slider and two
 * half-width dropdowns. With supportRate false, both the rate text in the summary and the slider
 * are hidden.
 */
@Composable
fun CloneSynthParamsSection(
    rate: Float,
    sampleRate: Int,
    outputFormat: String,
    onRateChange: (Float) -> Unit,
    onSampleChange: (Int) -> Unit,
    onFormatChange: (String) -> Unit,
    supportRate: Boolean = true,
) {
    // Collapsed on first composition. The flag lives only while this composable stays in
    // composition, so leaving the screen collapses the panel again.
    val expanded = remember { mutableStateOf(false) }
    val sampleOpts = listOf(8000, 16000, 24000, 48000)
    val formatOpts = listOf("mp3" to "MP3", "wav" to "WAV")
    // outputFormat must be "mp3" or "wav": first throws NoSuchElementException when no pair
    // matches, for example an uppercase "MP3".
    val formatLabel = formatOpts.first { it.first == outputFormat }.second

    // 单行可折叠：默认显示当前值摘要，点开展开滑块
    androidx.compose.material3.Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
        tonalElevation = 1.dp,
    ) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.Top) {
            // The whole row, not only the arrow icon, is the tap target for expanding and
            // collapsing.
            Row(
                Modifier.fillMaxWidth().clickable { expanded.value = !expanded.value },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // For rate 1.0, sample rate 24000 and "mp3" this yields "语速 1.0x  ·  24000Hz  ·
                // MP3"; with supportRate false the label starts at the sample rate.
                val label = (if (supportRate) "语速 ${"%.1f".format(rate)}x  ·  " else "") +
                    "${sampleRate}Hz  ·  $formatLabel"
                Text(
                    label,
                    Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.labelMedium,
                )
                Icon(
                    if (expanded.value) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                    null,
                    Modifier.size(18.dp),
                    brandBlue,
                )
            }
            if (expanded.value) {
                Spacer(Modifier.height(8.dp))
                // The 14 steps add 14 stops between the ends, giving 16 positions in all, so (2.0
                // - 0.5) / 15 makes increments of 0.1. The slider shows the rate prop, so a drag
                // only sticks if onRateChange feeds the value back into rate.
                if (supportRate) {
                    // 语速滑块
                    Slider(
                        value = rate, onValueChange = onRateChange, valueRange = 0.5f..2.0f, steps = 14,
                        colors = SliderDefaults.colors(
                            thumbColor = brandBlue, activeTrackColor = brandBlue,
                        ),
                    )
                }
                // 采样率 + 格式 紧凑 Dropdown（各 1/2 宽）
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Each menu keeps its own open flag, so opening one menu does not close the
                    // other.
                    val sampleMenuOpen = remember { mutableStateOf(false) }
                    // Wrapping the button and its menu in one Box anchors the DropdownMenu popup
                    // to this button's position.
                    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                        OutlinedButton(
                            onClick = { sampleMenuOpen.value = !sampleMenuOpen.value },
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(8.dp),
                        ) { Text("${sampleRate}Hz") }
                        DropdownMenu(
                            expanded = sampleMenuOpen.value,
                            onDismissRequest = { sampleMenuOpen.value = false },
                        ) {
                            // Picking an option reports it and closes the menu; the button text
                            // changes only once the caller passes the new sampleRate back.
                            sampleOpts.forEach { opt ->
                                DropdownMenuItem(
                                    text = { Text("${opt}Hz") },
                                    onClick = {
                                        onSampleChange(opt)
                                        sampleMenuOpen.value = false
                                    },
                                )
                            }
                        }
                    }
                    // 格式选择 Dropdown
                    val formatMenuOpen = remember { mutableStateOf(false) }
                    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                        OutlinedButton(
                            onClick = { formatMenuOpen.value = !formatMenuOpen.value },
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(8.dp),
                        ) { Text(formatLabel) }
                        DropdownMenu(
                            expanded = formatMenuOpen.value,
                            onDismissRequest = { formatMenuOpen.value = false },
                        ) {
                            // The stored value ("mp3" or "wav") is what goes to onFormatChange,
                            // while the uppercase label is only displayed.
                            formatOpts.forEach { (value, optLabel) ->
                                DropdownMenuItem(
                                    text = { Text(optLabel) },
                                    onClick = {
                                        onFormatChange(value)
                                        formatMenuOpen.value = false
                                    },
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows the message banner when errorMsg is non-empty and the playback card when result is
 * non-null. The two checks are independent, so both, either or neither can appear.
 */
@Composable
fun CloneSynthResultBar(
    errorMsg: String,
    result: TTSResponse?,
    isSuccessMsg: Boolean,
    onShareToMoment: () -> Unit = {},
) {
    // Read during composition because the download callback runs later, outside composition, where
    // LocalContext cannot be read.
    val context = LocalContext.current
    // isSuccessMsg 为真显示绿色，否则显示错误色
    if (errorMsg.isNotEmpty()) {
        // The success tint is a fixed color rather than a theme color, so it stays the same in
        // light and dark themes, while the error tint follows colorScheme.error. Both use 15%
        // alpha for the background and full alpha for the text.
        val bgColor = if (isSuccessMsg) {
            Color(0xFF2E7D32).copy(alpha = 0.15f)
        } else {
            MaterialTheme.colorScheme.error.copy(alpha = 0.15f)
        }
        val textColor = if (isSuccessMsg) Color(0xFF2E7D32) else MaterialTheme.colorScheme.error
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = MaterialTheme.shapes.small,
            color = bgColor,
        ) {
            Text(
                errorMsg,
                Modifier.padding(8.dp),
                color = textColor,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }

    if (result != null) {
        // Saving uses result.format, so the file type follows what the response reports, not the
        // format currently picked in the parameter panel.
        AudioSynthResultCard(
            audioBase64 = result.audioBase64,
            durationMs = result.durationMs,
            cost = result.cost,
            onShareToMoment = onShareToMoment,
            onDownloadAudio = {
                // 保存合成音频
                TtsAudioShare.save(context, result.audioBase64, result.format)
            },
        )
    }
}

/**
 * A full-width synthesize button that disables itself while loading, so repeat taps during a
 * request are not delivered to onSynthesize.
 */
@Composable
fun CloneSynthButtonBar(
    isEnabled: Boolean,
    isLoading: Boolean,
    onSynthesize: () -> Unit,
) {
    Button(
        onClick = onSynthesize,
        modifier = Modifier.fillMaxWidth().height(50.dp),
        enabled = isEnabled && !isLoading,
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(containerColor = purplePrimary),
    ) {
        // The spinner sits before the label, so the text stays visible while loading.
        if (isLoading) {
            CircularProgressIndicator(Modifier.size(16.dp), color = Color.White, strokeWidth = 2.dp)
            Spacer(Modifier.width(8.dp))
        }
        Text("开始合成", color = Color.White, fontWeight = FontWeight.Medium)
    }
}
