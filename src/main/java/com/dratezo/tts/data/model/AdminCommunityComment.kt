/*
 * Gson model of one community comment with its post, author and like count.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * With every parameter defaulted, Kotlin emits a no-arg constructor that Gson calls, so missing
 * keys keep these defaults.
 */
data class AdminCommunityComment(
    val id: Int = 0,
    @SerializedName("post_id")
    val postId: Int = 0,
    @SerializedName("user_id")
    val userId: Int = 0,
    val content: String = "",
    val status: String = "",
    @SerializedName("like_count")
    val likeCount: Int = 0,
    @SerializedName("author_name")
    val authorName: String = "",
    @SerializedName("post_title")
    val postTitle: String = "",
    @SerializedName("created_at")
    val createdAt: String = ""
)
