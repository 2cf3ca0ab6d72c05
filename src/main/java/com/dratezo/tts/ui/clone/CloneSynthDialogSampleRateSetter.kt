package com.dratezo.tts.ui.clone

import androidx.compose.runtime.MutableIntState

/**
 * Nothing is checked here; each Int goes straight to cloneSynthDialogSetSampleRate.
 */
private class CloneSynthDialogSampleRateSetter(
    private val sampleRate: MutableIntState,
) : (Int) -> Unit {
    override fun invoke(value: Int) = cloneSynthDialogSetSampleRate(sampleRate, value)
}
