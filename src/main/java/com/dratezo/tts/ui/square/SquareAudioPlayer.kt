/*
 * Plays audio in two separate MediaPlayer slots, one for clips downloaded from a URL and one for
 * base64-decoded bytes. Each path writes the bytes to a cache file, stops the slot's current
 * player, then prepares and starts a new one. playerFiles links every live player to its file, so
 * stopping or completion deletes the file.
 */
package com.dratezo.tts.ui.square

import android.content.Context
import android.media.MediaPlayer
import android.util.Base64
import com.dratezo.tts.util.BehaviorReporter
import java.io.File
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SquareAudioPlayer(
    private val ctx: Context,
    private val scope: CoroutineScope,
) {
    private var previewPlayer: MediaPlayer? = null
    private var synthPlayer: MediaPlayer? = null
    /**
     * Entries are removed when a player completes or is stopped.
     */
    private val playerFiles = mutableMapOf<MediaPlayer, File>()

    private fun stop(p: MediaPlayer?) {
        if (p != null) {
            try { p.stop() } catch (_: Exception) {}
            try { p.release() } catch (_: Exception) {}
            playerFiles.remove(p)?.delete()
        }
    }

    private fun createPlayer(file: File, onDone: () -> Unit): MediaPlayer? {
        val mp = MediaPlayer()
        return try {
            mp.apply {
                setDataSource(file.absolutePath); prepare()
                // Completion removes the map entry before releasing, so a later stop on this
                // player finds no file left to delete.
                setOnCompletionListener { playerFiles.remove(this); file.delete(); onDone(); try { release() } catch (_: Exception) {} }
                start()
                playerFiles[this] = file
            }
        } catch (_: Exception) { try { mp.release() } catch (_: Exception) {}; file.delete(); null }
    }

    fun playUrl(url: String, cacheKey: String, onPlaying: () -> Unit = {}, onDone: () -> Unit = {}) {
        scope.launch {
            // Relative paths are resolved against the API host
            val fullUrl = if (url.startsWith("/")) "https://api.voicesquare.example$url" else url
            // Any download failure yields null, and the coroutine ends without touching the
            // current preview.
            val bs = withContext(Dispatchers.IO) {
                try { URL(fullUrl).openStream().use { it.readBytes() } } catch (_: Exception) { null }
            }
            if (bs == null) return@launch
            // The timestamp suffix gives each download a new file name, so a file still in use is
            // never overwritten.
            val file = File(ctx.cacheDir, "square_${cacheKey}_${System.currentTimeMillis()}.wav")
            file.writeBytes(bs)
            // The old preview stops only after a successful download.
            stop(previewPlayer)
            createPlayer(file, onDone)?.let { previewPlayer = it; onPlaying(); BehaviorReporter.report("play", "voice", cacheKey) }
        }
    }

    fun playBase64(b64: String, onPlaying: () -> Unit = {}, onDone: () -> Unit = {}) {
        // Malformed base64 returns before any file is written or the synth player stopped.
        val bs = try { Base64.decode(b64, Base64.DEFAULT) } catch (_: Exception) { return }
        val file = File(ctx.cacheDir, "square_synth_${System.currentTimeMillis()}.mp3")
        file.writeBytes(bs)
        stop(synthPlayer)
        createPlayer(file, onDone)?.let { synthPlayer = it; onPlaying(); BehaviorReporter.report("play", "synth") }
    }

    /**
     * Clearing the slot keeps a later stop from reaching the released player.
     */
    fun stopPreview() { stop(previewPlayer); previewPlayer = null }
    fun stopSynth() { stop(synthPlayer); synthPlayer = null }
    fun release() { stopPreview(); stopSynth() }
}
