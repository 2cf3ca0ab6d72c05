/*
 * Turns setRecording into a (Boolean) -> Unit callback bound to one recording flag state holder.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState

internal class RecordingChangeHandler(
    private val recordingState: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        setRecording(recordingState, it)
    }
}
