/*
 * Renders one voice row for a lazy list by looking up the voice at the given position and deriving
 * its selected and favourite flags from the constructor state. Row clicks go to onSelect, while
 * preview and favourite actions reach the content composable already bound to that voice.
 */
package com.dratezo.tts.ui.tts

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.dratezo.tts.data.model.Voice
import com.dratezo.tts.ui.theme.BrandBlue

// One row of the voice list; the current voice is tinted and raised.
class VoicePickerItem(
    private val items: List<Voice>,
    private val currentVoice: Voice?,
    private val favIds: Set<String>,
    private val onSelect: (Voice) -> Unit,
    private val onPreview: (Voice) -> Unit,
    private val onToggleFav: (Voice) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val voice = items[index]
        // Selection matches by id, so a null currentVoice leaves every row unselected.
        val selected = currentVoice?.id == voice.id
        val fav = voice.id in favIds
        val shape = RoundedCornerShape(10.dp)
        val containerColor = if (selected)
            BrandBlue.copy(alpha = 0.08f)
        else
            MaterialTheme.colorScheme.surfaceVariant

        Surface(
            onClick = { onSelect(voice) },
            shape = shape,
            color = containerColor,
            tonalElevation = if (selected) 2.dp else 0.dp
        ) {
            // These lambdas capture this row's voice, so the content's callbacks take no argument.
            VoicePickerItemContent(
                voice = voice,
                isSelected = selected,
                isFav = fav,
                onPreview = { onPreview(voice) },
                onFav = { onToggleFav(voice) }
            )
        }
    }
}
