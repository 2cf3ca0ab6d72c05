package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * 发布草稿数据
 */
data class MomentDraft(
    val content: String = "",

    @SerializedName("audio_url")
    val audioUrl: String? = null,

    @SerializedName("audio_duration")
    val audioDuration: Int? = null,

    @SerializedName("voice_id")
    val voiceId: String? = null,

    @SerializedName("voice_name")
    val voiceName: String? = null,

    val images: List<String>? = null,

    val cover: String? = null,

    val category: String? = null,

    @SerializedName("is_ai_generated")
    val isAiGenerated: Boolean = false
)
