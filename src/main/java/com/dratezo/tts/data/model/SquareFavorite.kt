/*
 * Gson-mapped record of one favorited square voice. All fields have defaults, so a JSON key that
 * is absent leaves a zero or an empty string. The JSON key total_usage fills useCount.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

data class SquareFavorite(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("owner_name") val ownerName: String = "",
    @SerializedName("model") val model: String = "",
    @SerializedName("preview_url") val previewUrl: String = "",
    @SerializedName("clone_voice_id") val cloneVoiceId: String = "",
    @SerializedName("creator_level") val creatorLevel: Int = 0,
    @SerializedName("creator_level_name") val creatorLevelName: String = "",
    @SerializedName("total_usage") val useCount: Int = 0
)
