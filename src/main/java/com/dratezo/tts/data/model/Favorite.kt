/*
 * One saved favorite: a voice plus optional text, with its snake_case JSON keys mapped by Gson.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

data class Favorite(
    val id: Int,
    @SerializedName("voice_id") val voiceId: String,
    @SerializedName("voice_name") val voiceName: String,
    val text: String = "",
    @SerializedName("created_at") val createdAt: String = ""
)
