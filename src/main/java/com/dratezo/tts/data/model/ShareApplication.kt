/*
 * Models one share application read from JSON, with Gson mapping owner_id, owner_name,
 * clone_voice_id and created_at onto camelCase fields. Every field has a default, so Kotlin code
 * can build one with no arguments.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

data class ShareApplication(
    val id: Int = 0,
    @SerializedName("owner_id") val ownerId: Int = 0,
    @SerializedName("owner_name") val ownerName: String = "",
    @SerializedName("clone_voice_id") val cloneVoiceId: String = "",
    val name: String = "",
    val description: String = "",
    val model: String = "",
    val status: String = "",
    @SerializedName("created_at") val createdAt: String = "",
)
