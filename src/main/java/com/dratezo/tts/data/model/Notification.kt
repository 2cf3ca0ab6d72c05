package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * 通知数据类
 */
data class Notification(
    val id: Int,
    val title: String,
    val content: String,
    @SerializedName("is_read") val isRead: Boolean = false,
    @SerializedName("created_at") val createdAt: String = ""
)
