/*
 * Plays a short voice preview from base64 text, a downloaded URL or a local file, through one
 * MediaPlayer that this controller owns. Each request takes a sequence number, and it is dropped
 * whenever a newer request or stop() has bumped the counter by the time decoding, downloading or
 * writing finishes. Byte sources are written to a file before playback: either the caller's
 * cacheFile, which is kept, or a temporary file in the cache directory, which is deleted on
 * completion, on failure or on stop().
 */
package com.dratezo.tts.ui.tts

import android.content.Context
import android.media.MediaPlayer
import android.util.Base64
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 声音试听：播放远程声音 base64/URL 或本地文件，使用自己独立的 MediaPlayer。
 */
class VoicePreviewController(
    private val ctx: Context,
    private val scope: CoroutineScope,
) {
    private companion object {
        const val API_HOST = "https://api.voice-app.example"
    }

    /**
     * The player that is playing now, or null when idle; start() and stop() are the only places
     * that replace it.
     */
    private var player: MediaPlayer? = null

    /** 当前播放中的临时文件（调用方提供的文件不记录） */
    private var tempFile: File? = null

    /** 每次播放/停止递增，用于丢弃已过期的播放请求 */
    private var playSeq = 0

    /** 解码 base64 播放。onPlaying=开始播放时回调，onDone=播完回调。 */
    fun playBase64(
        base64: String,
        cacheFile: File? = null,
        onPlaying: () -> Unit = {},
        onDone: () -> Unit = {},
        onError: (() -> Unit)? = null,
    ) {
        // Captured before the coroutine runs, so a later play or stop call makes this request
        // stale.
        val seq = ++playSeq
        scope.launch {
            val bytes = withContext(Dispatchers.IO) {
                runCatching { Base64.decode(base64, Base64.DEFAULT) }.getOrNull()
            }
            if (bytes == null || bytes.isEmpty()) {
                onError?.invoke()
                return@launch
            }
            // Decoding happens off the main thread, so this checks again for a newer request
            // before writing any file.
            if (seq != playSeq) return@launch
            playBytes(seq, bytes, cacheFile, onPlaying, onDone, onError)
        }
    }

    /** 下载远程 URL 再播放。url 可为相对路径（以 / 开头），自动拼到 API_HOST。 */
    fun playUrl(
        url: String,
        cacheFile: File? = null,
        onPlaying: () -> Unit = {},
        onDone: () -> Unit = {},
        onError: (() -> Unit)? = null,
    ) {
        val seq = ++playSeq
        scope.launch {
            // A path such as "/v/1.mp3" is appended to API_HOST; a full URL is used as it is.
            val full = if (url.startsWith("/")) "$API_HOST$url" else url
            val bytes = withContext(Dispatchers.IO) {
                // Any failure here, including timeouts (10 s to connect, 15 s to read) or an HTTP
                // error status that makes inputStream throw, becomes null bytes.
                runCatching {
                    val conn = (URL(full).openConnection() as HttpURLConnection).apply {
                        connectTimeout = 10_000
                        readTimeout = 15_000
                    }
                    try {
                        conn.inputStream.use { it.readBytes() }
                    } finally {
                        conn.disconnect()
                    }
                }.getOrNull()
            }
            if (bytes == null || bytes.isEmpty()) {
                onError?.invoke()
                return@launch
            }
            if (seq != playSeq) return@launch
            playBytes(seq, bytes, cacheFile, onPlaying, onDone, onError)
        }
    }

    /** 播放本地文件 */
    fun playFile(
        file: File,
        onPlaying: () -> Unit = {},
        onDone: () -> Unit = {},
        onError: (() -> Unit)? = null,
    ) {
        val seq = ++playSeq
        scope.launch {
            if (seq != playSeq) return@launch
            start(file, keepFile = true, onPlaying = onPlaying, onDone = onDone, onError = onError)
        }
    }

    private fun playBytes(
        seq: Int,
        bytes: ByteArray,
        cacheFile: File?,
        onPlaying: () -> Unit,
        onDone: () -> Unit,
        onError: (() -> Unit)?,
    ) {
        // A caller-supplied cacheFile is never deleted here; otherwise the temporary name comes
        // from the current time in milliseconds.
        val keep = cacheFile != null
        val f = cacheFile ?: File(ctx.cacheDir, "voice_preview_${System.currentTimeMillis()}.mp3")
        val ok = runCatching { f.parentFile?.mkdirs(); f.writeBytes(bytes) }.isSuccess
        if (!ok) {
            if (!keep) runCatching { f.delete() }
            onError?.invoke()
            return
        }
        // Writing the file can take time, so stale bytes are dropped and their temporary file is
        // removed.
        if (seq != playSeq) {
            if (!keep) runCatching { f.delete() }
            return
        }
        start(f, keepFile = keep, onPlaying = onPlaying, onDone = onDone, onError = onError)
    }

    /**
     * 开始播放。onPlaying 在 start() 成功启动播放后调用。
     */
    private fun start(file: File, keepFile: Boolean, onPlaying: () -> Unit, onDone: () -> Unit, onError: (() -> Unit)?) {
        // This releases any previous player and deletes its temporary file. It also bumps playSeq,
        // so older pending requests are dropped.
        stop()
        val p = MediaPlayer()
        try {
            p.setDataSource(file.absolutePath)
            p.prepare()
            p.setOnCompletionListener {
                if (!keepFile) runCatching { file.delete() }
                // The identity check keeps a late completion from an old player from clearing the
                // fields of a newer one.
                if (player === p) { player = null; tempFile = null }
                runCatching { p.release() }
                onDone()
            }
            p.start()
            player = p
            // Only files this controller owns are recorded, so stop() never deletes a caller's
            // file.
            tempFile = if (keepFile) null else file
            onPlaying()   // 在 start() 成功后才回调
        } catch (e: Exception) {
            runCatching { p.release() }
            if (!keepFile) runCatching { file.delete() }
            onError?.invoke()
        }
    }

    fun stop() {
        // Incrementing here makes every in-flight play request fail its sequence check.
        playSeq++
        runCatching { player?.stop() }
        runCatching { player?.release() }
        player = null
        tempFile?.let { runCatching { it.delete() } }
        tempFile = null
    }
}
