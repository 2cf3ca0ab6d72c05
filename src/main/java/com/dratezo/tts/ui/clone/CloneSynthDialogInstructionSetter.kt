package com.dratezo.tts.ui.clone

import androidx.compose.runtime.MutableState

/**
 * Each instruction string is written unchanged into the held state.
 */
internal class CloneSynthDialogInstructionSetter(
    private val instruction: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) { instruction.value = value }
}
