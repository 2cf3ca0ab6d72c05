/*
 * Gson model of an API key record, where SerializedName maps the snake_case JSON fields and every
 * field has a default.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor.
 */
data class OpenApiKey(
    val id: Int = 0,
    val name: String = "",
    val status: String = "",
    @SerializedName("created_at") val createdAt: String = "",
    @SerializedName("last_used_at") val lastUsedAt: String = "",
    @SerializedName("key_preview") val keyPreview: String = "",
    @SerializedName("virtual_username") val virtualUsername: String = "",
    val balance: Double = 0.0,
    @SerializedName("owner_username") val ownerUsername: String = "",
    @SerializedName("owner_email") val ownerEmail: String = ""
)
