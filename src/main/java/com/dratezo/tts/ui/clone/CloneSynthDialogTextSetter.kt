package com.dratezo.tts.ui.clone

import androidx.compose.runtime.MutableState

/**
 * Each value goes unchanged to cloneSynthDialogSetText with the held state.
 */
private class CloneSynthDialogTextSetter(
    private val text: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) = cloneSynthDialogSetText(text, value)
}
