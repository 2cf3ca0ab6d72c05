package com.dratezo.tts.data.model

/**
 * 音频转文字结果。
 */
data class STTResult(
    val text: String,
    val duration: Float = 0f,
)
