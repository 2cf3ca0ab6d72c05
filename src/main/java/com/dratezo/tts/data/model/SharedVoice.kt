/*
 * One shared voice as listed in ShareDashboard.voices.
 */
package com.dratezo.tts.data.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class SharedVoice(
    val id: Int = 0,
    val name: String = "",
    val description: String = "",
    val status: String = "",
    @SerializedName("created_at") val createdAt: String = "",
    @SerializedName("level_info") val levelInfo: JsonElement? = null,
)
