package com.dratezo.tts.ui.clone

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Entry card: recording opens a panel through CloneState, while audio picking goes to the caller.
 */
internal class CloneScreenCardItem(
    private val onPickAudio: () -> Unit,
    private val state: CloneState,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        CloneEntryCard(
            onRecord = { state.showRecordPanel = true },
            onPickAudio = onPickAudio
        )
    }
}
