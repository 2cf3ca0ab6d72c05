/*
 * Wraps a Boolean state as a callback that stores each recording flag passed in.
 */
package com.dratezo.tts.ui.bottle

import androidx.compose.runtime.MutableState

private class RecordingSetter(
    private val recordingState: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(v: Boolean) {
        recordingState.value = v
    }
}
