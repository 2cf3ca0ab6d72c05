package com.dratezo.tts.ui.clone

import androidx.compose.runtime.MutableState

/**
 * Each instruction string goes unchanged to cloneSynthDialogSetInstruction with the held state.
 */
private class CloneSynthDialogInstructionSetter(
    private val instruction: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) = cloneSynthDialogSetInstruction(instruction, value)
}
