/*
 * Maps a namespace and key to an .mp3 file under the cache directory, and treats it as fresh while
 * it is non-empty and younger than the TTL in milliseconds.
 */
package com.dratezo.tts.util

import android.content.Context
import java.io.File

/** 音色试听音频的文件缓存：按命名空间分目录，按修改时间判断是否过期。 */
object VoicePreviewCache {
    fun file(ctx: Context, namespace: String, key: String): File =
        File(File(ctx.cacheDir, "voice_preview/$namespace").apply { mkdirs() }, "$key.mp3")

    fun isValid(ctx: Context, namespace: String, key: String, ttlMs: Long): Boolean {
        val f = file(ctx, namespace, key)
        return f.exists() && f.length() > 0 && System.currentTimeMillis() - f.lastModified() < ttlMs
    }
}
