package com.dratezo.tts.ui.square

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.SquareVoice

// Marks the given voice as the one currently playing.
class PreviewVoiceStart(
    private val voice: SquareVoice,
    private val playingId: MutableState<Int?>
) : () -> Unit {
    /**
     * Replaces any previous id, so at most one card shows playing.
     */
    override fun invoke() {
        playingId.value = voice.id
    }
}
