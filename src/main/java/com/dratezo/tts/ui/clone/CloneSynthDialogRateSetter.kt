package com.dratezo.tts.ui.clone

import androidx.compose.runtime.MutableFloatState

/**
 * Nothing is checked here; each Float is written straight into the held state.
 */
internal class CloneSynthDialogRateSetter(
    private val rate: MutableFloatState,
) : (Float) -> Unit {
    override fun invoke(value: Float) { rate.floatValue = value }
}
