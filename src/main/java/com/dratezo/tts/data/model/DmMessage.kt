package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * 私信消息数据模型
 *
 * 存储私信消息的基本信息，包括发送者ID、内容、创建时间等
 *
 */
data class DmMessage(
    /** 消息ID */
    val id: Int = 0,
    /** 会话ID */
    @SerializedName("conversation_id") val conversationId: Int = 0,
    /** 发送者用户ID */
    @SerializedName("sender_id") val senderId: Int = 0,
    /** 消息类型：text / system */
    @SerializedName("message_type") val messageType: String = "text",
    /** 消息内容 */
    val content: String = "",
    /** 已读标记 */
    val read: Int = 0,
    /** 消息创建时间 */
    @SerializedName("created_at") val createdAt: String = ""
)
