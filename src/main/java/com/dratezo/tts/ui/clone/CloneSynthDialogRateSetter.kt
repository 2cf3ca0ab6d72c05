package com.dratezo.tts.ui.clone

import androidx.compose.runtime.MutableFloatState

/**
 * Nothing is checked here; each Float goes straight to cloneSynthDialogSetRate.
 */
private class CloneSynthDialogRateSetter(
    private val rate: MutableFloatState,
) : (Float) -> Unit {
    override fun invoke(value: Float) = cloneSynthDialogSetRate(rate, value)
}
