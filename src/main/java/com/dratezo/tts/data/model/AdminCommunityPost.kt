/*
 * Holds one community post as parsed by Gson, with snake_case JSON keys mapped onto the camelCase
 * properties through SerializedName.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * The pinned, locked and featured flags are Int rather than Boolean, so callers compare numbers;
 * every parameter has a default, so a key missing from the JSON leaves zero or an empty string.
 */
data class AdminCommunityPost(
    val id: Int = 0,
    @SerializedName("user_id") val userId: Int = 0,
    val title: String = "",
    val content: String = "",
    val category: String = "",
    val status: String = "",
    @SerializedName("view_count") val viewCount: Int = 0,
    @SerializedName("like_count") val likeCount: Int = 0,
    @SerializedName("comment_count") val commentCount: Int = 0,
    @SerializedName("is_pinned") val isPinned: Int = 0,
    @SerializedName("is_locked") val isLocked: Int = 0,
    @SerializedName("is_featured") val isFeatured: Int = 0,
    @SerializedName("author_name") val authorName: String = "",
    @SerializedName("created_at") val createdAt: String = ""
)
