/*
 * Gson reads one talent application from JSON into this class, mapping snake_case keys through
 * SerializedName; missing keys fall back to zero or empty strings.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

data class TalentApplication(
    val id: Int = 0,
    @SerializedName("user_id") val userId: Int = 0,
    val username: String = "",
    val email: String = "",
    val reason: String = "",
    val status: String = "",
    @SerializedName("created_at") val createdAt: String = "",
)
