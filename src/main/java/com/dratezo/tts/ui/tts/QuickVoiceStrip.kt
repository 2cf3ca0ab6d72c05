/*
 * Shows a labelled horizontal row of pill buttons for quick voice switching, built from the recent
 * and favourite entries found in the given voice list. QuickVoiceStrip builds that list and
 * QuickVoiceItem draws each pill, highlighting the one whose id equals currentVoiceId; a tap hands
 * that voice to onSelect.
 */
package com.dratezo.tts.ui.tts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.model.Voice
import com.dratezo.tts.data.model.VoiceNameMapper
import com.dratezo.tts.ui.theme.Eleven

@Composable
fun QuickVoiceStrip(
    voices: List<Voice>,
    favIds: Set<String>,
    currentVoiceId: String?,
    onSelect: (Voice) -> Unit
) {
    // Recently used voices first, then favourites, without duplicates, at most nine
    val quick = remember(voices, favIds, currentVoiceId) {
        // Recent ids with no matching voice are dropped, and the order of ids() is kept; for
        // example, if ids() is [b, a] and favourites are [a, c], the result is [b, a, c].
        val recent = TtsRecentVoices.ids().mapNotNull { id -> voices.firstOrNull { it.id == id } }
        // Favourites follow the order of voices, not of favIds.
        val favs = voices.filter { favIds.contains(it.id) }
        (recent + favs).distinctBy { it.id }.take(9)
    }
    // With no recent or favourite match, nothing is drawn, not even the label.
    if (quick.isEmpty()) return

    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp)) {
        Text("常用音色", color = Eleven.subtle, fontSize = 10.sp)
        Spacer(Modifier.height(8.dp))
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Keys must be unique in a LazyRow, which the distinctBy above ensures.
            items(quick, key = { it.id }) { voice ->
                QuickVoiceItem(
                    voice = voice,
                    selected = voice.id == currentVoiceId,
                    onClick = { onSelect(voice) }
                )
            }
        }
    }
}

@Composable
private fun QuickVoiceItem(
    voice: Voice,
    selected: Boolean,
    onClick: () -> Unit
) {
    val pill = Eleven.pill
    // A null currentVoiceId matches no voice, so every pill then uses the unselected colours.
    val containerColor = if (selected) Eleven.accent.copy(alpha = 0.14f) else Eleven.panelHi
    Surface(
        onClick = onClick,
        modifier = Modifier.heightIn(min = 32.dp),
        shape = pill,
        color = containerColor
    ) {
        // maxLines keeps each pill to one line of text.
        Text(
            text = VoiceNameMapper.shortName(voice),
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
            color = if (selected) Eleven.accent else Eleven.muted,
            fontSize = 12.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            maxLines = 1
        )
    }
}
