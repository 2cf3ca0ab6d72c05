/*
 * Holds a smaller user record with id, name, avatar, contact fields and creation time, read from
 * snake_case JSON keys.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
data class UserProfile(
    val id: Int = 0,
    val username: String = "",
    @SerializedName("avatar_url") val avatarUrl: String = "",
    @SerializedName("email") val email: String = "",
    @SerializedName("phone") val phone: String = "",
    @SerializedName("created_at") val createdAt: String = ""
)
