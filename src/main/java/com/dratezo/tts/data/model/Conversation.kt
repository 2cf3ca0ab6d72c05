package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * 私信会话
 */
data class Conversation(
    val id: Int = 0,
    val unread: Int = 0,
    @SerializedName("other_name") val otherName: String = "",
    @SerializedName("other_user_id") val otherUserId: Int = 0,
    @SerializedName("last_message") val lastMessage: String = ""
)
