/*
 * Holds the body of a speech synthesis request; Gson writes the annotated fields under snake_case
 * keys.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only text and voiceId lack defaults, so callers must always supply them.
 */
data class TTSRequest(
    val text: String,
    @SerializedName("voice_id") val voiceId: String,
    val rate: Float = 1.0f,
    val volume: Int = 100,
    val pitch: Float = 1.0f,
    val style: String = "general",
    @SerializedName("emotion_scale") val emotionScale: Int = 4,
    @SerializedName("output_format") val outputFormat: String = "mp3",
    @SerializedName("sample_rate") val sampleRate: Int = 24000
)
