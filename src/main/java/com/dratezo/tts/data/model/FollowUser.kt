package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

// ========== 关注相关 ==========
data class FollowUser(
    val id: Int = 0,
    val username: String = "",
    @SerializedName("avatar_url") val avatarUrl: String = "",
    @SerializedName("author_name") val authorName: String = ""
)
