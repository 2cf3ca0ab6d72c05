/*
 * Supplies the content of an exposed dropdown menu box for choosing a cloned voice. A read-only
 * text field showing selectedName anchors a menu whose open state lives in voiceDropdownExpanded.
 * The trailing icon, the dismiss handler and the menu items all receive that same state, so
 * opening and closing go through one shared flag.
 */
package com.dratezo.tts.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.dratezo.tts.data.model.CloneVoice

@OptIn(ExperimentalMaterial3Api::class)
internal fun ExposedVoiceMenu(
    selectedName: String,
    voiceDropdownExpanded: MutableState<Boolean>,
    cloneVoices: MutableState<List<CloneVoice>>,
    selectedVoiceId: String?,
): @Composable (ExposedDropdownMenuBoxScope) -> Unit = { exposedDropdownMenuBoxScope ->
        OutlinedTextField(
            value = selectedName,
            onValueChange = ValueChangeIgnored,
            modifier =
                with(exposedDropdownMenuBoxScope) {
                    // menuAnchor only exists within the box scope, which is why the with block is
                    // needed; it positions the menu under the field and lets taps on the field
                    // toggle the box.
                    Modifier
                        .fillMaxWidth()
                        .menuAnchor()
                },
            readOnly = true,
            label = ComposableSingletonsReadingServiceCardKt.readingVoiceLabel,
            trailingIcon = VoiceMenuTrailingIcon(voiceDropdownExpanded),
            textStyle = MaterialTheme.typography.bodySmall,
        )
        exposedDropdownMenuBoxScope.ExposedDropdownMenu(
            expanded = voiceDropdownExpanded.value,
            onDismissRequest = CloseVoiceDropdown(voiceDropdownExpanded),
            content = VoiceDropdownItems(voiceDropdownExpanded, cloneVoices, selectedVoiceId),
        )
}
