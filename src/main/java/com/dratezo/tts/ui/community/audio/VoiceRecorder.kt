/*
 * Records microphone audio into a timestamped M4A file in the cache directory, using AAC at 96
 * kbps and 44.1 kHz. start() sets up and starts a MediaRecorder and sets the volatile recording
 * flag, and stop() or release() end the recording. startAutoStop() can schedule a Timer task that,
 * after maxSeconds, stops the recording and passes the resulting file to onAutoStop. The task runs
 * on the Timer's own thread, and it checks the recording flag shared with callers, so it does
 * nothing if recording already ended.
 */
package com.dratezo.tts.ui.community.audio

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import java.io.File
import java.util.Timer
import java.util.TimerTask

/**
 * 语音短句录制器：MIC + MPEG_4 + AAC（M4A 封装）。
 */
class VoiceRecorder(private val context: Context, private val maxSeconds: Int, private val onAutoStop: ((File?) -> Unit)? = null) {

    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var startedAt: Long = 0L

    @Volatile private var recording = false

    private var autoStopWatch: Timer? = null

    /**
     * Returns the new output file. If any setup call throws, release() resets the state and the
     * method returns null.
     */
    fun start(): File? {
        return try {
            val out = File(context.cacheDir, "voice_${System.currentTimeMillis()}.m4a")
            // API 31 and later use the Context constructor. Older versions use the no-argument
            // constructor.
            val r = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                MediaRecorder(context)
            } else {
                MediaRecorder()
            }
            recorder = r
            // MediaRecorder needs source, then format, then encoder, with prepare() before
            // start(). At 96 000 bps a clip grows about 12 KB per second.
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            r.setAudioEncodingBitRate(96_000)
            r.setAudioSamplingRate(44_100)
            r.setOutputFile(out.absolutePath)
            r.prepare()
            r.start()
            recorder = r
            file = out
            startedAt = System.currentTimeMillis()
            recording = true
            out
        } catch (_: Exception) {
            release()
            null
        }
    }

    /**
     * Returns the finished file, or null if nothing is recording or stop() throws. In both cases,
     * finally cancels any pending auto-stop timer.
     */
    fun stop(): File? {
        if (!recording) return null
        try {
            recorder?.stop()
        } catch (_: Exception) {
            // 录音过短时 stop 可能抛异常
            release()
            return null
        } finally {
            autoStopWatch?.cancel()
        }
        recording = false
        return file
    }

    fun reachedMax(): Boolean {
        if (!recording) return false
        // With maxSeconds = 60, the limit is 60 000 ms. The Long multiplier keeps the product out
        // of Int range.
        return System.currentTimeMillis() - startedAt >= maxSeconds * 1000L
    }

    /** 启动自动停止倒计时。超过 maxSeconds 自动 stop，并回调 onAutoStop 通知上层。 */
    fun startAutoStop() {
        // Cancelling first leaves at most one pending task when this is called repeatedly.
        autoStopWatch?.cancel()
        autoStopWatch = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    if (recording) {
                        // This runs on the Timer thread, so onAutoStop is also invoked there, not
                        // on the main thread.
                        val f = stop()
                        onAutoStop?.invoke(f)
                    }
                }
            }, maxSeconds * 1000L)
        }
    }

    fun release() {
        // Stops only an active recording, swallowing errors so that release() still runs. A second
        // call finds recorder null and recording false.
        if (recording) {
            try { recorder?.stop() } catch (_: Exception) {}
        }
        try { recorder?.release() } catch (_: Exception) {}
        recorder = null
        recording = false
        autoStopWatch?.cancel()
    }

    val isRecording: Boolean get() = recording
}
