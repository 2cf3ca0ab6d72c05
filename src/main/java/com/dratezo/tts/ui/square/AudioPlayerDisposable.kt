/*
 * Releases the wrapped SquareAudioPlayer when Compose disposes the effect that returned it.
 */
package com.dratezo.tts.ui.square

import androidx.compose.runtime.DisposableEffectResult

internal class AudioPlayerDisposable(private val audioPlayer: SquareAudioPlayer): DisposableEffectResult {
    override fun dispose() = audioPlayer.release()
}
