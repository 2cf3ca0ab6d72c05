/*
 * Carries a synthesis reply: audio as Base64 text, plus format, duration and point figures.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only audioBase64 lacks a default.
 */
data class TTSResponse(
    @SerializedName("audio_base64") val audioBase64: String,
    val format: String = "mp3",
    @SerializedName("duration_ms") val durationMs: Int = 0,
    val cost: Int = 0,
    @SerializedName("remaining_points") val remainingPoints: Int = 0
)
