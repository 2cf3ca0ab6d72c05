/*
 * Fills the voice dropdown with one item per cloned voice. Each item shows the voice name, a
 * selection check and a SelectVoiceAndClose click handler. An empty list gets a single hint item
 * instead.
 */
package com.dratezo.tts.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.CloneVoice

internal fun VoiceDropdownItems(
    voiceDropdownExpanded: MutableState<Boolean>,
    cloneVoices: MutableState<List<CloneVoice>>,
    selectedVoiceId: String?,
): @Composable ColumnScope.() -> Unit = {
        if (cloneVoices.value.isEmpty()) {
            // Clicking the hint only closes the menu, so no voice can be picked while the list is
            // empty.
            DropdownMenuItem(
                text = ComposableSingletonsReadingServiceCardKt.noClonedVoiceHint,
                onClick = CloseVoiceDropdown(voiceDropdownExpanded),
            )
        } else {
            for (voice in cloneVoices.value) {
                DropdownMenuItem(
                    text = VoiceItemText(voice),
                    onClick = SelectVoiceAndClose(voice, voiceDropdownExpanded),
                    trailingIcon = SelectedVoiceCheck(voice, selectedVoiceId),
                )
            }
        }
}
