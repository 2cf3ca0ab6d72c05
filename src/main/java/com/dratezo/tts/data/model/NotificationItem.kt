package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/** 通知列表项 */
data class NotificationItem(
    val id: Int = 0,
    val type: String = "",
    val title: String = "",
    val content: String = "",
    @SerializedName("is_read") val isRead: Boolean = false,
    @SerializedName("created_at") val createdAt: String = "",
    @SerializedName("target_type") val targetType: String = "",
    @SerializedName("target_id") val targetId: Int = 0,
    @SerializedName("moment_id") val momentId: Int = 0
)
