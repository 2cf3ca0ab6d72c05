/*
 * Holds one mute-log record parsed from JSON by Gson, with snake_case keys mapped to properties.
 * Every parameter has a default, so absent keys become 0 or empty strings.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

data class AdminMuteLog(
    val id: Int = 0,
    @SerializedName("user_id") val userId: Int = 0,
    @SerializedName("operator_id") val operatorId: Int = 0,
    val action: String = "",
    @SerializedName("muted_until") val mutedUntil: String = "",
    val reason: String = "",
    @SerializedName("user_name") val userName: String = "",
    @SerializedName("user_phone") val userPhone: String = "",
    @SerializedName("created_at") val createdAt: String = ""
)
