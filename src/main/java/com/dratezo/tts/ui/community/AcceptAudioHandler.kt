/*
 * Turns the shared acceptAudio routine into a callback that takes audio bytes and a name. Each
 * instance holds its scope, context, trim limit and the composer's audio state holders, so a
 * caller only passes the picked audio.
 */
package com.dratezo.tts.ui.community

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.dratezo.tts.ui.community.composer.TrimAudioConfig

import kotlinx.coroutines.CoroutineScope

internal class AcceptAudioHandler(
    private val scope: CoroutineScope,
    private val trimLimitMs: Long,
    private val ctx: Context,
    private val audioBytesState: MutableState<ByteArray?>,
    private val audioNameState: MutableState<String>,
    private val trimConfigState: MutableState<TrimAudioConfig?>,
    private val audioDurationState: MutableIntState,
) : (ByteArray?, String) -> Unit {
    /**
     * Each call is forwarded with the format fixed to "m4a". acceptAudio alone decides what a null
     * byte array or the trim limit does to the audio, name, trim and duration states.
     */
    override fun invoke(bytes: ByteArray?, name: String) {
        acceptAudio(
            scope = scope,
            trimLimitMs = trimLimitMs,
            ctx = ctx,
            audioBytesState = audioBytesState,
            audioNameState = audioNameState,
            trimConfigState = trimConfigState,
            audioDurationState = audioDurationState,
            bytes = bytes,
            name = name,
            format = "m4a"
        )
    }
}
