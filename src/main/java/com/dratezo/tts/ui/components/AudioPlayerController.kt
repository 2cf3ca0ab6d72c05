/*
 * Turns a base64 audio string into a playable MediaPlayer and publishes its playback state and a
 * 24-bar waveform as StateFlows. load first calls release, then decodes on the IO dispatcher and
 * prepares the player. Back on the main thread it stores the player, starts a 200 ms
 * position-polling loop and attaches a Visualizer whose captures are normalized into bars. toggle
 * and seekTo act only on the stored player, and dispose additionally cancels the scope, after
 * which any later load launches nothing.
 */
package com.dratezo.tts.ui.components

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.audiofx.Visualizer
import android.util.Base64
import java.io.File
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AudioPlayerController(private val context: Context) {

    /**
     * The Main dispatcher keeps player calls and state updates from coroutines on the main thread,
     * and SupervisorJob stops one failed child from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var mp: MediaPlayer? = null
    private var visualizer: Visualizer? = null
    private var progressJob: Job? = null
    private var loadJob: Job? = null

    private val _state = MutableStateFlow(SynthPlayerState())
    val state: StateFlow<SynthPlayerState> = _state.asStateFlow()

    /**
     * 0.2 is the resting bar height, which release restores.
     */
    private val _wave = MutableStateFlow(FloatArray(BARS) { 0.2f })
    val wave: StateFlow<FloatArray> = _wave.asStateFlow()

    fun load(audioBase64: String, autoPlay: Boolean = false) {
        // Cancels any pending load, so a newer load always replaces an older one, even mid-decode.
        release()
        _state.value = SynthPlayerState()
        if (audioBase64.isBlank()) return
        loadJob = scope.launch {
            // NonCancellable lets decode finish and hand back its player so a cancelled load can
            // release it; a null result (bad base64, no bytes, failed prepare) leaves the state
            // unloaded.
            val player = withContext(NonCancellable) { withContext(Dispatchers.IO) { decode(audioBase64) } } ?: return@launch
            // Release or another load may have cancelled this job during decoding.
            if (!isActive) { runCatching { player.release() }; return@launch }
            mp = player
            // Snaps currentMs to the duration, because the progress loop only updates while
            // playing.
            player.setOnCompletionListener { _state.value = _state.value.copy(isPlaying = false, currentMs = _state.value.durationMs) }
            _state.value = SynthPlayerState(isPlaying = autoPlay, durationMs = player.duration, loaded = true)
            if (autoPlay) player.start()
            attachVisualizer(player)
            startProgressLoop()
        }
    }

    fun toggle() {
        val p = mp ?: return
        if (!_state.value.loaded) return
        runCatching {
            if (p.isPlaying) { p.pause(); _state.value = _state.value.copy(isPlaying = false) }
            else { p.start(); _state.value = _state.value.copy(isPlaying = true) }
        }
    }

    fun seekTo(ms: Int) {
        val p = mp ?: return
        // Clamped to the clip, e.g. 5000 on a 3000 ms clip seeks to 3000; currentMs updates on the
        // next poll while playing.
        runCatching { p.seekTo(ms.coerceIn(0, _state.value.durationMs)) }
    }

    /**
     * Jobs are cancelled before the player is stopped so the loop never polls a released player;
     * each step is wrapped separately so one failure doesn't skip the rest.
     */
    fun release() {
        loadJob?.cancel(); loadJob = null
        progressJob?.cancel(); progressJob = null
        runCatching { visualizer?.setEnabled(false) }
        runCatching { visualizer?.release() }
        visualizer = null
        runCatching { mp?.stop() }
        runCatching { mp?.release() }
        mp = null
        _wave.value = FloatArray(BARS) { 0.2f }
        _state.value = SynthPlayerState()
    }

    fun dispose() { release(); scope.cancel() }

    private fun decode(audioBase64: String): MediaPlayer? = runCatching {
        val bytes = Base64.decode(audioBase64, Base64.DEFAULT)
        if (bytes.isEmpty()) return null
        val file = File(context.cacheDir, "synth_${System.currentTimeMillis()}.mp3")
        file.writeBytes(bytes)
        MediaPlayer().apply {
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build(),
            )
            setDataSource(file.absolutePath)
            prepare()
        }.also { file.delete() }
    }.getOrNull()

    private fun startProgressLoop() {
        progressJob?.cancel()
        progressJob = scope.launch {
            while (isActive) {
                val p = mp
                if (p != null && p.isPlaying) _state.value = _state.value.copy(currentMs = p.currentPosition)
                // Paused playback keeps the last polled position.
                delay(200)
            }
        }
    }

    private fun attachVisualizer(player: MediaPlayer) {
        runCatching {
            val v = Visualizer(player.audioSessionId)
            // Uses the largest supported capture size.
            v.setCaptureSize(Visualizer.getCaptureSizeRange()[1])
            v.setDataCaptureListener(object : Visualizer.OnDataCaptureListener {
                override fun onWaveFormDataCapture(vis: Visualizer?, waveform: ByteArray, samplingRate: Int) {
                    _wave.value = normalize(waveform)
                }
                override fun onFftDataCapture(vis: Visualizer?, fft: ByteArray, samplingRate: Int) {}
            }, Visualizer.getMaxCaptureRate() / 2, true, false)
            v.setEnabled(true)
            visualizer = v
        }.onFailure {
            // best-effort; waveform stays static when unavailable
            visualizer = null
        }
    }

    /**
     * Splits the waveform into BARS contiguous slices and averages each byte's distance from the
     * unsigned 8-bit midpoint 128, scaled to 0..1; with 1024 bytes, bar 0 covers indices 0 until
     * 42.
     */
    private fun normalize(wf: ByteArray): FloatArray {
        val out = FloatArray(BARS)
        if (wf.isEmpty()) return out
        for (i in 0 until BARS) {
            val start = (wf.size * i) / BARS
            val end = ((wf.size * (i + 1)) / BARS).coerceAtMost(wf.size)
            var sum = 0
            var count = 0
            for (k in start until end) { sum += abs((wf[k].toInt() and 0xFF) - 128); count++ }
            // count is zero only when there are fewer bytes than bars.
            out[i] = if (count > 0) (sum.toFloat() / count / 128f).coerceIn(0f, 1f) else 0f
        }
        return out
    }

    companion object { const val BARS = 24 }
}
