package com.dratezo.tts.ui.square

import androidx.compose.runtime.MutableState

// Clears the currently playing voice.
class PreviewVoiceStop(
    private val playingId: MutableState<Int?>
) : () -> Unit {
    /**
     * Null equals no voice id, so no card shows playing.
     */
    override fun invoke() {
        playingId.value = null
    }
}
