package com.dratezo.tts.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.CloneVoice
import kotlin.Unit
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

/**
 * Menu body for the voice picker. It reads cloneVoices.value on every call, so the rows follow the
 * current list.
 */
internal class VoiceDropdownItems(
    private val voiceDropdownExpanded: MutableState<Boolean>,
    private val cloneVoices: MutableState<List<CloneVoice>>,
    private val selectedVoiceId: String?,
) : Lambda<Unit>(3),
    Function3<ColumnScope, Composer?, Int, Unit> {
    override fun invoke(
        columnScope: ColumnScope,
        composer: Composer?,
        changed: Int,
    ) {
        // An empty list still shows a single placeholder row, so the menu never opens blank.
        if (cloneVoices.value.isEmpty()) {
            DropdownMenuItem(
                text = ComposableSingletonsReadingServiceCardKt.lambda2,
                onClick = CloseVoiceDropdown(voiceDropdownExpanded),
            )
        } else {
            // One row per voice, in list order. Voices with duplicate ids would each show the
            // check mark.
            for (voice in cloneVoices.value) {
                DropdownMenuItem(
                    text = VoiceItemText(voice),
                    onClick = SelectVoiceAndClose(voice, voiceDropdownExpanded),
                    trailingIcon = SelectedVoiceCheck(voice, selectedVoiceId),
                )
            }
        }
    }
}
