package com.dratezo.tts.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.dratezo.tts.data.model.CloneVoice
import kotlin.Unit
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

/**
 * Anchor field plus dropdown for picking a clone voice. The expanded flag in voiceDropdownExpanded
 * is shared by the trailing icon, the dismiss handler and every row.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class ExposedVoiceMenu(
    private val selectedName: String,
    private val voiceDropdownExpanded: MutableState<Boolean>,
    private val cloneVoices: MutableState<List<CloneVoice>>,
    private val selectedVoiceId: String?,
) : Lambda<Unit>(3),
    Function3<ExposedDropdownMenuBoxScope, Composer?, Int, Unit> {
    override fun invoke(
        exposedDropdownMenuBoxScope: ExposedDropdownMenuBoxScope,
        composer: Composer?,
        changed: Int,
    ) {
        // The field is read-only, so the shown name changes only through selectedName, never by
        // typing.
        OutlinedTextField(
            value = selectedName,
            onValueChange = ValueChangeIgnored,
            modifier =
                with(exposedDropdownMenuBoxScope) {
                    // menuAnchor lines the dropdown up with this field and is only reachable
                    // inside ExposedDropdownMenuBoxScope, hence the with block.
                    Modifier
                        .fillMaxWidth()
                        .menuAnchor()
                },
            readOnly = true,
            label = ComposableSingletonsReadingServiceCardKt.lambda1,
            trailingIcon = VoiceMenuTrailingIcon(voiceDropdownExpanded),
            textStyle = MaterialTheme.typography.bodySmall,
        )
        // The dismiss handler and the rows get the same state, so any of them can close the menu.
        exposedDropdownMenuBoxScope.ExposedDropdownMenu(
            expanded = voiceDropdownExpanded.value,
            onDismissRequest = CloseVoiceDropdown(voiceDropdownExpanded),
            content = VoiceDropdownItems(voiceDropdownExpanded, cloneVoices, selectedVoiceId),
        )
    }
}
