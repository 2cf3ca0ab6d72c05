/*
 * Gson model of one user, mapping snake_case JSON keys onto camelCase properties.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * Missing last-activity keys stay null, while other missing keys default to zero or empty strings.
 */
data class ActiveUser(
    val id: Int = 0,
    val username: String = "",
    val email: String = "",
    val points: Int = 0,
    @SerializedName("created_at")
    val createdAt: String = "",
    @SerializedName("last_active")
    val lastActive: String? = null,
    @SerializedName("last_tts")
    val lastTTS: String? = null,
    @SerializedName("last_login")
    val lastLogin: String? = null
)
