/*
 * Fills the voice dropdown from the shared cloneVoices list. Choosing an item stores its id in
 * selectedVoiceId and closes the menu by setting voiceDropdown to false.
 */
package com.dratezo.tts.ui.reading

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.model.CloneVoice

@Composable
internal fun ColumnScope.VoiceDropdownContent(
    voiceDropdown: MutableState<Boolean>,
    cloneVoices: MutableState<List<CloneVoice>>,
    selectedVoiceId: MutableState<String>,
) {
    // When there are no voices, a single placeholder item is shown so the menu is not blank, and
    // clicking it only closes the menu.
    if (cloneVoices.value.isEmpty()) {
        DropdownMenuItem(
            text = { Text("暂无可用声音") },
            onClick = { voiceDropdown.value = false },
        )
    } else {
        // Items keep the list's order, each name is cut to one line, and VoiceSelectedCheck marks
        // the current selection.
        cloneVoices.value.forEach { voice ->
            DropdownMenuItem(
                text = { Text(voice.name, maxLines = 1, fontSize = 13.sp) },
                onClick = {
                    selectedVoiceId.value = voice.id
                    voiceDropdown.value = false
                },
                leadingIcon = { VoiceSelectedCheck(voice, selectedVoiceId) },
            )
        }
    }
}
