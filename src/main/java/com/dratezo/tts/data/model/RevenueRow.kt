/*
 * Holds one revenue row; Gson maps voice_name, sharer_earned and created_at onto the camelCase
 * fields.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

data class RevenueRow(
    val id: Int = 0,
    @SerializedName("voice_name") val voiceName: String = "",
    @SerializedName("sharer_earned") val sharerEarned: Int = 0,
    @SerializedName("created_at") val createdAt: String = "",
)
