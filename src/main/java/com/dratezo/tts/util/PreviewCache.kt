package com.dratezo.tts.util

import android.content.Context
import java.io.File

/** 克隆音色试听音频（base64）的本地缓存，按 voiceId 存文件。 */
object PreviewCache {
    private fun file(ctx: Context, voiceId: String) =
        File(File(ctx.cacheDir, "clone_preview").apply { mkdirs() }, "$voiceId.b64")

    fun readBase64(ctx: Context, voiceId: String): String? =
        file(ctx, voiceId).takeIf { it.exists() }?.readText()

    fun writeBase64(ctx: Context, voiceId: String, base64: String) {
        file(ctx, voiceId).writeText(base64)
    }
}
