package com.dratezo.tts.ui.clone

import androidx.compose.runtime.MutableState

/**
 * Nothing is checked here; each string goes straight to cloneSynthDialogSetOutputFormat.
 */
private class CloneSynthDialogOutputFormatSetter(
    private val outputFormat: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) = cloneSynthDialogSetOutputFormat(outputFormat, value)
}
