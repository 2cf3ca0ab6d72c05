/*
 * Renders the speech-synthesis parameter panel: sliders for rate, volume and pitch, plus dropdown
 * chips for sample rate, output format and emotion style. The caller owns every value. Each
 * control only reports a change through its callback, and it keeps showing the value passed in
 * until the caller recomposes with a new one. The only local state is whether the panel and each
 * dropdown menu are open. ParamSlider provides the shared label, slider and readout row used by
 * the three sliders.
 */
package com.dratezo.tts.ui.tts

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AssistChip
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dratezo.tts.ui.theme.purplePrimary

@Composable
fun TTSParamsPanel(
    rate: Float,
    volume: Int,
    pitch: Float,
    style: String,
    emotionScale: Int,
    onRateChange: (Float) -> Unit,
    onVolumeChange: (Int) -> Unit,
    onPitchChange: (Float) -> Unit,
    onStyleChange: (String) -> Unit,
    onEmotionScaleChange: (Int) -> Unit,
    sampleRate: Int = 24000,
    outputFormat: String = "mp3",
    onSampleRateChange: (Int) -> Unit = {},
    onOutputFormatChange: (String) -> Unit = {},
    forceExpanded: Boolean = false,
) {
    // Local open/closed flag, kept across recompositions by remember. It is ignored while
    // forceExpanded is true, so when forceExpanded turns false again the panel returns to its
    // earlier state.
    var expanded by remember { mutableStateOf(false) }
    // forceExpanded = true 时，外部已控制展开/收起，内部只显示内容
    // forceExpanded = false 时，面板自带折叠按钮
    if (!forceExpanded) {
        // Tapping flips the flag, and the label switches between the collapse text and the
        // emotion-adjust text.
        TextButton(onClick = { expanded = !expanded }) {
            Text(
                text = if (expanded) "收起参数 ▴" else "情感调整 ▸",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }
    // Content shows when either the caller forces it or the local toggle is open.
    if (forceExpanded || expanded) {
        Surface(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            shape = RoundedCornerShape(18.dp),
            color = Color.White,
            shadowElevation = 2.dp,
        ) {
            // The volume row converts units both ways. For example, volume 75 puts the slider at
            // 0.75 and shows a readout of "0.8". Dragging to 0.456 reports 45, because toInt
            // truncates instead of rounding.
            Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                // 语速
                ParamSlider("语速", rate, 0.5f, 2.0f, onRateChange)
                // 音量：滑块范围 0..1，对外回调 0..100
                ParamSlider("音量", volume / 100f, 0f, 1f, { onVolumeChange((it * 100).toInt()) })
                // 音调
                ParamSlider("音调", pitch, 0.5f, 2.0f, onPitchChange)
                // 采样率 + 格式
                val sampleRates = listOf(8000, 16000, 24000, 48000)
                // The sample rate chip shows the value passed in, even if it is not one of the
                // four listed rates. Picking an item reports that rate and closes the menu.
                Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("采样率", modifier = Modifier.width(48.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                    // Each menu has its own remembered flag, so opening one dropdown leaves the
                    // others closed.
                    var sampleRateExpanded by remember { mutableStateOf(false) }
                    Box(modifier = Modifier.weight(1f)) {
                        AssistChip(onClick = { sampleRateExpanded = true }, label = { Text(sampleRate.toString()) })
                        DropdownMenu(sampleRateExpanded, { sampleRateExpanded = false }) {
                            sampleRates.forEach { r -> DropdownMenuItem(text = { Text(r.toString()) }, onClick = { onSampleRateChange(r); sampleRateExpanded = false }) }
                        }
                    }
                    Spacer(Modifier.width(8.dp))
                    Text("格式", modifier = Modifier.width(40.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                    val fmt = outputFormat
                    val formats = listOf("mp3" to "MP3", "wav" to "WAV")
                    // outputFormat must be exactly "mp3" or "wav". The match is case-sensitive,
                    // and first throws NoSuchElementException for any other value, including
                    // "MP3".
                    val fLabel = formats.first { it.first == fmt }.second
                    var formatExpanded by remember { mutableStateOf(false) }
                    Box(modifier = Modifier.weight(1f)) {
                        AssistChip(onClick = { formatExpanded = true }, label = { Text(fLabel) })
                        DropdownMenu(formatExpanded, { formatExpanded = false }) {
                            // Destructuring gives the stored value v and the display label l. Only
                            // v is sent to the caller.
                            formats.forEach { (v, l) -> DropdownMenuItem(text = { Text(l) }, onClick = { onOutputFormatChange(v); formatExpanded = false }) }
                        }
                    }
                }
                // 情感 style
                val emotions = listOf(
                    "general" to "通用", "angry" to "愤怒", "cheerful" to "开心",
                    "sad" to "悲伤", "excited" to "兴奋", "fearful" to "恐惧",
                    "friendly" to "友好", "hopeful" to "期待",
                    "whispering" to "耳语", "newscast" to "播报",
                )
                // The map is used only to look up the chip label. The list keeps the menu order.
                val emotionMap = emotions.toMap()
                var emotionExpanded by remember { mutableStateOf(false) }
                Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("情感", modifier = Modifier.width(48.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                    Box(modifier = Modifier.weight(1f)) {
                        // An unknown style falls back to its raw key, so "calm" is shown as
                        // "calm".
                        AssistChip(onClick = { emotionExpanded = true }, label = { Text(emotionMap[style] ?: style) })
                        DropdownMenu(emotionExpanded, { emotionExpanded = false }) {
                            // Choosing a menu item reports the English key, not the Chinese label.
                            // For example, picking 开心 sends "cheerful".
                            emotions.forEach { (v, l) -> DropdownMenuItem(text = { Text(l) }, onClick = { onStyleChange(v); emotionExpanded = false }) }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shared row layout: a fixed-width label, a weighted slider and a fixed-width numeric readout.
 */
@Composable
private fun ParamSlider(label: String, value: Float, min: Float, max: Float, onChange: (Float) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            modifier = Modifier.width(48.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        // onChange is handed straight to the Slider, so it fires repeatedly during a drag with
        // values inside min..max.
        Slider(
            value = value,
            onValueChange = onChange,
            modifier = Modifier.weight(1f),
            valueRange = min..max,
            colors = SliderDefaults.colors(
                thumbColor = purplePrimary,
                activeTrackColor = purplePrimary,
            ),
        )
        // The readout uses one decimal place in the default locale. For example, a rate of 1.25
        // shows "1.3", and some locales use a comma as the decimal separator.
        Text(
            text = String.format("%.1f", value),
            modifier = Modifier.width(36.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
