/*
 * Composable that shows CloneEntryCard, setting state.showRecordPanel to true on record and
 * passing onPickAudio through unchanged.
 */
package com.dratezo.tts.ui.clone

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun CloneScreenCardItem(
    onPickAudio: () -> Unit,
    state: CloneState,
) {
        CloneEntryCard(
            onRecord = { state.showRecordPanel = true },
            onPickAudio = onPickAudio
        )
}
