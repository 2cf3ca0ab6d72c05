/*
 * Thin facade that forwards audio saving to TtsAudioShare.save and video export to
 * CoverVideoDownloader.downloadAudioAsVideo, passing every argument through unchanged.
 */
package com.dratezo.tts.ui.components

import android.content.Context
import com.dratezo.tts.ui.tts.TtsAudioShare

object SynthDownloader {
    /**
     * format defaults to mp3, but a caller may pass null, which is forwarded as is.
     */
    fun downloadAudio(ctx: Context, base64: String, format: String? = "mp3") {
        TtsAudioShare.save(ctx, base64, format)
    }

    /**
     * The callbacks default to no-ops, so callers may skip progress and error reporting.
     */
    suspend fun downloadVideo(
        ctx: Context,
        base64: String,
        fileName: String,
        title: String,
        voiceName: String = "",
        qrText: String = "",
        onStart: () -> Unit = {},
        onDone: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        CoverVideoDownloader.downloadAudioAsVideo(
            ctx,
            base64,
            fileName,
            title,
            voiceName,
            qrText,
            onStart,
            onDone,
            onError
        )
    }
}
