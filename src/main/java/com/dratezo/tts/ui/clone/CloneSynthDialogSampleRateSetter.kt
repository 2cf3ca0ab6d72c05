package com.dratezo.tts.ui.clone

import androidx.compose.runtime.MutableIntState

/**
 * Nothing is checked here; each Int is written straight into the held state.
 */
internal class CloneSynthDialogSampleRateSetter(
    private val sampleRate: MutableIntState,
) : (Int) -> Unit {
    override fun invoke(value: Int) { sampleRate.intValue = value }
}
