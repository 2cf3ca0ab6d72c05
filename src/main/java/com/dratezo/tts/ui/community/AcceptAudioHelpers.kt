/*
 * Takes picked audio bytes, writes them to a temp file on the IO dispatcher to measure their
 * length, and then either stores them straight into the composer's state or, if they run past the
 * limit, clears the audio and publishes a TrimAudioConfig with an 80-point waveform for the trim
 * step. The remaining functions are one-line reads and writes on Compose state holders.
 */
package com.dratezo.tts.ui.community

import android.content.Context

import com.dratezo.tts.ui.community.composer.audioDurationMs
import com.dratezo.tts.ui.community.composer.buildWaveform
import com.dratezo.tts.ui.community.composer.decodePcm
import com.dratezo.tts.ui.community.composer.writeTempFile

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.dratezo.tts.ui.community.composer.TrimAudioConfig
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Does blocking file work, so acceptAudio calls it inside Dispatchers.IO; returns the written file
 * together with its measured length in milliseconds.
 */
internal fun writeTempAndMeasure(ctx: Context, bytes: ByteArray, ext: String): Pair<File, Long> {
    val f = writeTempFile(ctx, bytes, ext)
    return f to audioDurationMs(f)
}

/**
 * If decodePcm gives null, an empty sample array is passed, so the waveform is built from no
 * samples; 80 is the bucket count.
 */
internal fun buildWaveformFor(f: File): List<Float> = buildWaveform(decodePcm(f)?.shorts ?: ShortArray(0), 80)

/** 超过时长上限的音频先进入裁剪，否则直接采用。 */
internal fun acceptAudio(
    scope: CoroutineScope, trimLimitMs: Long, ctx: Context,
    audioBytesState: MutableState<ByteArray?>, audioNameState: MutableState<String>,
    trimConfigState: MutableState<TrimAudioConfig?>, audioDurationState: MutableIntState,
    bytes: ByteArray?, name: String, format: String,
) {
    // Null input leaves every state untouched.
    if (bytes == null) return
    scope.launch {
        val (file, durMs) = withContext(Dispatchers.IO) {
            writeTempAndMeasure(ctx, bytes, format)
        }
        // A length equal to the limit is accepted as is; seconds are truncated, so 59999 ms stores
        // 59.
        if (durMs <= trimLimitMs) {
            // Drops any trim left pending from an earlier pick so the trim step does not reopen.
            trimConfigState.value = null
            audioBytesState.value = bytes
            audioNameState.value = name
            audioDurationState.intValue = (durMs / 1000L).toInt()
        } else {
            // Earlier audio is cleared first so it is not left attached while the long file waits
            // to be trimmed.
            audioBytesState.value = null
            audioNameState.value = ""
            val waveform = withContext(Dispatchers.IO) { buildWaveformFor(file) }
            trimConfigState.value = TrimAudioConfig(file, waveform, durMs)
        }
    }
}

// Plain (state, value) accessors used by the composer's handler objects.
internal fun setAudioBytes(s: MutableState<ByteArray?>, v: ByteArray?) { s.value = v }
internal fun setAudioName(s: MutableState<String>, v: String) { s.value = v }
internal fun setAudioDuration(s: MutableIntState, v: Int) { s.intValue = v }
internal fun setVoiceId(s: MutableState<String>, v: String) { s.value = v }
internal fun setVoiceName(s: MutableState<String>, v: String) { s.value = v }
internal fun setAiGenerated(s: MutableState<Boolean>, v: Boolean) { s.value = v }
internal fun setAgreeShare(s: MutableState<Boolean>, v: Boolean) { s.value = v }
internal fun getAgreeShare(s: MutableState<Boolean>): Boolean = s.value
internal fun setShowEmoji(s: MutableState<Boolean>, v: Boolean) { s.value = v }
internal fun getShowEmoji(s: MutableState<Boolean>): Boolean = s.value
internal fun setContent(s: MutableState<TextFieldValue>, v: TextFieldValue) { s.value = v }
internal fun getContent(s: MutableState<TextFieldValue>): TextFieldValue = s.value
internal fun setCoverIndex(s: MutableIntState, v: Int) { s.intValue = v }
internal fun setRecording(s: MutableState<Boolean>, v: Boolean) { s.value = v }
