/*
 * Records microphone audio into a file the caller supplies, with at most one MediaRecorder live at
 * a time, tracked by the isRecording flag. start builds and starts the recorder. stop ends it and
 * returns the file, cancel ends it and deletes the file, and release only frees the recorder.
 * amplitude can be polled between start and stop, for example to drive a level meter.
 */
package com.dratezo.tts.util

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import java.io.File

class AudioRecorder(private val context: Context) {

    private var recorder: MediaRecorder? = null
    private var outputFile: File? = null
    private var isRecording = false

    /** 开始录音，输出 AAC/m4a 到指定文件 */
    fun start(file: File) {
        if (isRecording) throw IllegalStateException("已在录音中")
        outputFile = file
        // On API 31 and up the Context constructor is used; older versions only have the
        // no-argument one.
        recorder = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            MediaRecorder(context) else @Suppress("DEPRECATION") MediaRecorder()).apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setAudioSamplingRate(24000)
            setAudioChannels(1)
            setAudioEncodingBitRate(64000)
            setOutputFile(file.absolutePath)
            // If prepare or start throws, the recorder is released and the error rethrown, so
            // recorder is never assigned and isRecording stays false, while outputFile still holds
            // the file.
            try {
                prepare()
                start()
            } catch (e: Exception) {
                release()
                throw e
            }
        }
        isRecording = true
    }

    fun stop(): File {
        if (!isRecording) throw IllegalStateException("未在录音中")
        try {
            // MediaRecorder.stop throws when no valid data was captured, such as right after
            // start; swallowing it lets the recorder still be released and the file returned.
            recorder?.stop()
        } catch (e: RuntimeException) { }
        recorder?.release()
        recorder = null
        isRecording = false
        return outputFile ?: throw IllegalStateException("输出文件为空")
    }

    fun cancel() {
        try { recorder?.stop() } catch (_: RuntimeException) {}
        recorder?.release()
        recorder = null
        isRecording = false
        outputFile?.delete()
        outputFile = null
    }

    fun isRecording(): Boolean = isRecording

    /** 当前录音的最大振幅，未录音或出错时为 0 */
    fun amplitude(): Int = try { recorder?.maxAmplitude ?: 0 } catch (_: Exception) { 0 }

    fun release() {
        try { recorder?.release() } catch (_: Exception) {}
        recorder = null
        isRecording = false
    }
}
