/*
 * Request body for square voice synthesis, which Gson serializes under snake_case keys.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only voiceId and text must be given. Emotion, speed, format and the 24000 sample rate fall back
 * to their defaults.
 */
data class SquareSynthesizeRequest(
    @SerializedName("voice_id") val voiceId: Int,
    @SerializedName("text") val text: String,
    @SerializedName("emotion") val emotion: String = "neutral",
    @SerializedName("speed") val speed: Float = 1.0f,
    @SerializedName("output_format") val outputFormat: String = "mp3",
    @SerializedName("sample_rate") val sampleRate: Int = 24000
)
