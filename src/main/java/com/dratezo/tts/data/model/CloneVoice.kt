/*
 * Holds one cloned voice record as mapped by Gson.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so a record built without arguments starts pending with model key
 * qwen-vc.
 */
data class CloneVoice(
    @SerializedName("voice_id") val id: String = "",
    @SerializedName("voice_name") val name: String = "",
    @SerializedName("ali_voice_id") val aliVoiceId: String = "",
    @SerializedName("model_key") val modelKey: String = "qwen-vc",
    val status: String = "pending",
    @SerializedName("created_at") val createdAt: String = ""
)
