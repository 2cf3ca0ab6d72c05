/*
 * Models one shared voice listing that Gson fills from JSON, mapping snake_case keys onto Kotlin
 * property names.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so missing keys stay zero or empty; total_usage is read into
 * useCount.
 */
data class SquareVoice(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("model") val model: String = "",
    @SerializedName("owner_name") val ownerName: String = "",
    @SerializedName("total_usage") val useCount: Int = 0,
    @SerializedName("favorite_count") val favoriteCount: Int = 0,
    @SerializedName("preview_url") val previewUrl: String = "",
    @SerializedName("created_at") val createdAt: String = "",
    @SerializedName("clone_voice_id") val cloneVoiceId: String = "",
    @SerializedName("creator_level") val creatorLevel: Int = 0,
    @SerializedName("creator_level_name") val creatorLevelName: String = "",
)
