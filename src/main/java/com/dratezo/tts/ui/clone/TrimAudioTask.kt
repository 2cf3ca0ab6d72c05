/*
 * Trims the selected range into a new cache WAV, reusing the already decoded PCM, then updates the
 * UI state on the main thread.
 */
package com.dratezo.tts.ui.clone

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.dratezo.tts.ui.community.composer.AudioTrimEncoder

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun trimAudioTask(
    tctx: TrimCtx,
    startMs: Long,
    endMs: Long,
    ctx: Context,
    state: CloneState,
    trimming: MutableState<Boolean>,
    trimTarget: MutableState<TrimCtx?>,
) {
    Log.d("CloneTrim", "trim start dur=${tctx.durationMs} sel=$startMs-$endMs")
    // A timestamped name gives each trim output a distinct cache file.
    val outFile = File(ctx.cacheDir, "clone_trim_${System.currentTimeMillis()}.wav")
    // 传入已解码的 PCM
    val ok = AudioTrimEncoder.trim(tctx.file, startMs, endMs, outFile, tctx.pcm)
    Log.d("CloneTrim", "trim done ok=$ok out=${outFile.absolutePath} size=${outFile.length()}")
    // The trim itself runs on the caller's dispatcher; only the state and Toast updates switch to
    // Main, and trimming is reset on both outcomes.
    withContext(Dispatchers.Main) {
        trimming.value = false
        if (ok) {
            // The target is cleared before registration begins with the trimmed file.
            trimTarget.value = null
            state.beginRegister(outFile)
        } else Toast.makeText(ctx, "裁剪失败，请重试", Toast.LENGTH_SHORT).show()
    }
}
