/*
 * Lays out emotion presets as category headers, each followed by rows of three equal-width chips,
 * and reports taps through onSelect. Tapping the chip whose value matches selectedValue sends an
 * empty string, which clears the selection. Tapping any other chip sends that preset's value.
 */
package com.dratezo.tts.ui.clone

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.model.EmotionPreset
import com.dratezo.tts.ui.theme.purplePrimary

/**
 * Categories and presets appear in the map's insertion order. A chip counts as selected when
 * selectedValue equals its preset's value exactly.
 */
@Composable
internal fun AnimatedVisibilityScope.AnimatedPresetChips(
    grouped: LinkedHashMap<String, List<EmotionPreset>>,
    selectedValue: String,
    onSelect: (String) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 6.dp),
    ) {
        grouped.forEach { (category, items) ->
            Text(
                category,
                modifier = Modifier.padding(vertical = 4.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.sp,
            )
            // Each category is split into rows of at most three. For example, 7 presets give rows
            // of 3, 3 and 1, and the last row is padded with two weighted spacers so its chip
            // stays one third wide.
            items.chunked(3).forEach { rowItems ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    rowItems.forEach { p ->
                        val isSel = selectedValue == p.value
                        // The keys include isSel, so the lambda is rebuilt whenever the selection
                        // changes. Otherwise a cached closure would keep an outdated isSel and the
                        // tap could select when it should clear, or the reverse.
                        val onClick = remember(onSelect, isSel, p) { { onSelect(if (isSel) "" else p.value) } }
                        AssistChip(
                            onClick = onClick,
                            label = { EmotionPresetLabel(p) },
                            modifier = Modifier.weight(1f),
                            shape = RoundedCornerShape(14.dp),
                            colors = AssistChipDefaults.assistChipColors(
                                containerColor = if (isSel) purplePrimary.copy(alpha = 0.12f)
                                    else MaterialTheme.colorScheme.surfaceVariant,
                                labelColor = if (isSel) purplePrimary
                                    else MaterialTheme.colorScheme.onSurfaceVariant,
                            ),
                        )
                    }
                    // Balance rows that have fewer than 3 items
                    repeat(3 - rowItems.size) { Spacer(Modifier.weight(1f)) }
                }
                // Gap after each row of chips.
                Spacer(Modifier.height(4.dp))
            }
        }
        // Extra bottom gap after the last category.
        Spacer(Modifier.height(4.dp))
    }
}
