package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * 论坛文章。所有参数都有默认值，Gson 对缺失的键保留这些值。
 */
data class CommunityPost(
    val id: Int = 0,
    @SerializedName("user_id") val userId: Int = 0,
    val title: String? = null,
    val content: String? = null,
    @SerializedName("content_format") val contentFormat: String = "",
    @SerializedName("author_name") val authorName: String? = null,
    @SerializedName("created_at") val createdAt: String = "",
    @SerializedName("view_count") val viewCount: Int = 0,
    @SerializedName("like_count") val likeCount: Int = 0,
    val liked: Boolean = false
)
