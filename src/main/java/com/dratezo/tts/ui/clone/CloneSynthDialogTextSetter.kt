package com.dratezo.tts.ui.clone

import androidx.compose.runtime.MutableState

/**
 * Each value is written unchanged into the held state.
 */
internal class CloneSynthDialogTextSetter(
    private val text: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) { text.value = value }
}
