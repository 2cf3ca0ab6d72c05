package com.dratezo.tts.ui.clone

import androidx.compose.runtime.MutableState

/**
 * Nothing is checked here; each string is written straight into the held state.
 */
internal class CloneSynthDialogOutputFormatSetter(
    private val outputFormat: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) { outputFormat.value = value }
}
