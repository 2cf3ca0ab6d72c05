/*
 * Plays one looping audio URL at a time through a single MediaPlayer, and publishes the playback
 * state and a 20-bar waveform as StateFlows. play releases the old player and prepares the new one
 * asynchronously. Its prepared listener starts playback only if the URL is still current and no
 * toggle has paused it in the meantime. A Visualizer on the player's audio session supplies the
 * real waveform bars. A background ticker fills in a synthesized wave while playing whenever no
 * real frame has arrived for over 250 ms. release tears down the visualizer and the player and
 * resets the bars; stop and play also reset the published state.
 */
package com.dratezo.tts.ui.community.feed

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.audiofx.Visualizer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.math.sin

/**
 * 刷墙页面单只音频总线：同时最多一个 MediaPlayer 在响，也对外暴露波形。
 *
 * 设计要点：
 * - 单 Visualizer 跟着单个 MediaPlayer（setDataCaptureListener + captureSize=最大值），
 *   播放中没有真实波形数据时降级到合成正弦近似波形。
 * - [toggle]：同 URL 翻转暂停/续播，不同 URL 才 [release] 后重新 [play]。
 */
object FeedAudioHub {

    /**
     * isPlaying here drives both the ticker's synthesized wave and the pause/resume branch of
     * toggle.
     */
    private val _state = MutableStateFlow(FeedPlayerUiState())
    val state: StateFlow<FeedPlayerUiState> = _state.asStateFlow()

    private var currentUrl: String? = null
    private var mp: MediaPlayer? = null
    /**
     * Until prepared is true, toggle only flips playWhenReady, and the prepared listener reads
     * that flag to decide whether to start.
     */
    private var prepared = false
    private var playWhenReady = true
    private var visualizer: Visualizer? = null

    private const val BARS = 20
    // 每根柱子的归一化高度，空闲时统一为 0.25。
    private val _wave = MutableStateFlow(FloatArray(BARS) { 0.25f })
    val wave: StateFlow<FloatArray> = _wave.asStateFlow()

    // 最近一次真实 Visualizer 帧的时间戳（ms）；超过 250ms 没来波形就换回合成正弦。
    @Volatile private var lastRealWaveAt = 0L
    // ticker 是挂在单例级 scope 上的常驻协程。
    private val hubScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Default,
    )
    /**
     * Runs every 90 ms. If the last real frame is older than 250 ms, it replaces the bars. When no
     * Visualizer attached, lastRealWaveAt stays 0, so every tick during playback synthesizes.
     */
    private val ticker: Job = hubScope.launch {
        while (true) {
            delay(90L)
            if (!_state.value.isPlaying) continue
            val age = System.currentTimeMillis() - lastRealWaveAt
            if (age > 250) {
                _wave.value = synthWave(System.currentTimeMillis())
            }
        }
    }

    fun isCurrent(url: String): Boolean = currentUrl == url

    fun play(url: String) {
        if (url.isBlank()) return
        // The same URL resumes the existing player instead of rebuilding it.
        if (url == currentUrl) {
            try { mp?.start(); _state.update { it.copy(isPlaying = true) } } catch (_: Exception) {}
            return
        }
        release()
        currentUrl = url
        prepared = false
        playWhenReady = true
        // Published before preparation, with isPlaying false until the prepared listener starts
        // the player.
        _state.value = FeedPlayerUiState(url, false)
        try {
            val player = MediaPlayer().also { mp = it }.apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build(),
                )
                setDataSource(url)
                setOnPreparedListener { p ->
                    if (currentUrl != url) { try { p.release() } catch (_: Exception) {}; return@setOnPreparedListener }
                    prepared = true
                    if (!playWhenReady) return@setOnPreparedListener
                    try { p.start(); _state.update { it.copy(isPlaying = true) } } catch (_: Exception) {}
                }
                isLooping = true
                setOnCompletionListener { _state.update { it.copy(isPlaying = false) } }
                prepareAsync()
            }
            mp = player
            attachVisualizer(player)
        } catch (_: Exception) {
            release()
            currentUrl = null
            _state.value = FeedPlayerUiState()
        }
    }

    fun toggle(url: String) {
        if (url.isBlank()) return
        if (url == currentUrl) {
            val player = mp
            if (player != null) {
                // Before preparation, toggling only changes whether playback will start once
                // prepared, so two quick toggles cancel out.
                if (!prepared) { playWhenReady = !playWhenReady; return }
                try {
                    if (player.isPlaying) { player.pause(); _state.update { it.copy(isPlaying = false) } }
                    else { player.start(); _state.update { it.copy(isPlaying = true) } }
                } catch (_: Exception) {}
                return
            }
        }
        // A different URL, or the same URL with no player left, goes through a full play.
        play(url)
    }

    fun stop() { release(); _state.value = FeedPlayerUiState() }

    private fun attachVisualizer(player: MediaPlayer) {
        try {
            val viz = Visualizer(player.audioSessionId)
            // captureSize=getCaptureSizeRange()[1]：取最大捕获尺寸。
            val sizeRange = Visualizer.getCaptureSizeRange()
            viz.captureSize = sizeRange[1]
            viz.setDataCaptureListener(
                object : Visualizer.OnDataCaptureListener {
                    override fun onWaveFormDataCapture(vis: Visualizer?, waveform: ByteArray, samplingRate: Int) {
                        // 每根柱子取对应区段字节相对 128 偏移绝对值的均值。
                        lastRealWaveAt = System.currentTimeMillis()
                        _wave.value = normalize(waveform)
                    }
                    override fun onFftDataCapture(vis: Visualizer?, fft: ByteArray, samplingRate: Int) {}
                },
                Visualizer.getMaxCaptureRate() / 2,
                /* waveform */ true,
                /* fft */ false,
            )
            viz.enabled = true
            visualizer = viz
        } catch (_: Exception) {
            // Visualizer 挂不上时降级为合成波形，不阻断播放。
            visualizer = null
        }
    }

    /**
     * Splits the bytes into 20 equal slices. For example, with 1024 bytes, bar 0 averages bytes
     * 0–50 and bar 1 averages bytes 51–101. Bytes are read unsigned with 128 as the centre, so 0
     * or 255 gives about 1.
     */
    private fun normalize(wf: ByteArray): FloatArray {
        val out = FloatArray(BARS)
        if (wf.isEmpty()) return out
        for (i in 0 until BARS) {
            val s0 = (i * wf.size) / BARS
            val e0 = ((i + 1) * wf.size) / BARS
            var acc = 0
            var cnt = 0
            var j = s0
            while (j < e0.coerceAtMost(wf.size)) {
                acc += kotlin.math.abs((wf[j].toInt() and 0xFF) - 128)
                cnt++
                j++
            }
            // Mean absolute offset from 128, over 128, so a full swing maps to 1; a bar with no bytes, when there are
            // fewer bytes than bars, stays 0.
            out[i] = if (cnt > 0) (acc.toFloat() / cnt / 128f).coerceIn(0f, 1f) else 0f
        }
        return out
    }

    // 正弦近似：20 根柱子固定相位差，随时间缓慢起伏。
    private fun synthWave(t: Long): FloatArray {
        // base advances one radian every 320 ms, and each bar is offset by 0.55 radians from the
        // previous one.
        val base = (t / 320.0)
        val out = FloatArray(BARS)
        for (i in 0 until BARS) {
            val phase = base + i * 0.55
            // The product of two sines lies in [-1, 1], so v stays in [0, 1] and each bar in
            // [0.35, 1]. For example, v = 0 gives 0.35.
            val v = 0.5 + 0.5 * sin(phase) * sin(phase * 0.37 + base * 1.3)
            out[i] = (0.35 + 0.65 * v).toFloat().coerceIn(0.15f, 1f)
        }
        return out
    }

    /**
     * The visualizer is disabled and released before the player whose session it listens to. The
     * published state is left for the caller to reset.
     */
    private fun release() {
        try { visualizer?.enabled = false } catch (_: Exception) {}
        try { visualizer?.release() } catch (_: Exception) {}
        visualizer = null
        try { mp?.stop() } catch (_: Exception) {}
        try { mp?.release() } catch (_: Exception) {}
        mp = null
        currentUrl = null
        // Bars return to the idle height of 0.25.
        _wave.value = FloatArray(BARS) { 0.25f }
    }
}
