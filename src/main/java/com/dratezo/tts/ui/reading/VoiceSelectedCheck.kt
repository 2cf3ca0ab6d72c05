/*
 * Shows an 18dp brandBlue check icon only when this voice's id equals the selected id, and
 * otherwise draws nothing.
 */
package com.dratezo.tts.ui.reading

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.model.CloneVoice
import com.dratezo.tts.ui.theme.brandBlue

@Composable
internal fun VoiceSelectedCheck(voice: CloneVoice, selectedVoiceId: MutableState<String>) {
    // The check is drawn only when the state is read here, so the mark moves when selectedVoiceId
    // changes.
    if (voice.id == selectedVoiceId.value) {
        Icon(Icons.Default.Check, "已选", Modifier.size(18.dp), tint = brandBlue)
    }
}
