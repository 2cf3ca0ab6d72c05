/*
 * Gson model of one blacklisted IP address entry with its reason and creation time.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * userId is nullable, so an entry may have no linked user.
 */
data class AdminBlacklistItem(
    val id: Int = 0,
    @SerializedName("ip_address")
    val ipAddress: String = "",
    @SerializedName("user_id")
    val userId: Int? = null,
    val username: String = "",
    val reason: String = "",
    @SerializedName("created_at")
    val createdAt: String = ""
)
