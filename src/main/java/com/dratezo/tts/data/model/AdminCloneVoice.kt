/*
 * Gson model of one cloned voice; a typealias reuses it under a second name.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * All three fields are strings that stay empty when their keys are missing.
 */
data class AdminCloneVoice(
    @SerializedName("voice_id")
    val voiceId: String = "",
    @SerializedName("voice_name")
    val voiceName: String = "",
    @SerializedName("created_at")
    val createdAt: String = ""
)

/** 管理后台克隆声音条目，与 [AdminCloneVoice] 同形 */
typealias AdminCloneVoiceItem = AdminCloneVoice
