/*
 * Holds the body of a synthesis request for a cloned voice, which Gson writes under the snake_case
 * keys given.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only voiceId and text are required; speed is sent under the key rate and defaults to 1.0.
 */
data class CloneSynthesizeRequest(
    @SerializedName("voice_id") val voiceId: String,
    val text: String,
    @SerializedName("output_format") val format: String = "mp3",
    @SerializedName("language_type") val language: String = "Auto",
    @SerializedName("sample_rate") val sampleRate: Int = 24000,
    @SerializedName("rate") val speed: Float = 1.0f,
    val instruction: String = "",
    @SerializedName("from_reading") val fromReading: Boolean = false
)
