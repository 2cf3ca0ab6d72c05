/*
 * Shows a toggle button that expands a grouped list of emotion presets. The grouping is computed
 * once per presets list and passed, together with the current selection and the callback, to
 * AnimatedPresetChips, which draws the chips. The expanded flag is local remembered state, so it
 * resets when the composable leaves composition or the configuration changes.
 */
package com.dratezo.tts.ui.clone

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.model.EmotionPreset

/**
 * 情感预设：按 category 分组（保持服务端顺序），点开后逐组列出；再点已选中的预设即取消。
 */
@Composable
internal fun EmotionPresetChips(
    presets: List<EmotionPreset>,
    selectedValue: String,
    onSelect: (String) -> Unit,
) {
    // With no presets nothing is drawn, not even the toggle.
    if (presets.isEmpty()) return
    var expanded by remember { mutableStateOf(false) }
    val grouped = remember(presets) {
        // groupBy keeps keys in first-appearance order, so group order follows the list order.
        // Blank categories all fall into the one default group; for example, categories "", "joy",
        // " " give two groups, with the two blank ones merged.
        LinkedHashMap<String, List<EmotionPreset>>(presets.groupBy { it.category.ifBlank { "常用" } })
    }
    TextButton(onClick = { expanded = !expanded }) {
        Text(if (expanded) "收起情感预设" else "情感预设", fontSize = 12.sp)
    }
    AnimatedVisibility(expanded) {
        AnimatedPresetChips(grouped, selectedValue, onSelect)
    }
}

/**
 * Draws a preset's label on one line and cuts long labels with an ellipsis.
 */
@Composable
internal fun EmotionPresetLabel(preset: EmotionPreset) {
    Text(preset.label, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
}
