/*
 * Models one comment on a community post, with author details and nested replies, mapped by Gson
 * from snake_case keys.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * Comments nest as a tree through replies of the same type; parentId, replies and author fields
 * may be null.
 */
data class CommunityComment(
    val id: Int = 0,
    @SerializedName("post_id") val postId: Int = 0,
    @SerializedName("user_id") val userId: Int = 0,
    @SerializedName("parent_id") val parentId: Int? = null,
    val content: String? = null,
    @SerializedName("like_count") val likeCount: Int = 0,
    @SerializedName("created_at") val createdAt: String = "",
    @SerializedName("author_name") val authorName: String? = null,
    @SerializedName("author_avatar") val authorAvatar: String? = null,
    @SerializedName("author_badge") val authorBadge: String? = null,
    @SerializedName("reply_to_name") val replyToName: String? = null,
    val liked: Boolean = false,
    val replies: List<CommunityComment>? = null
)
