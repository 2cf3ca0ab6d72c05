package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * 评论数据
 */
data class MomentComment(
    val id: Int = 0,

    @SerializedName("moment_id")
    val momentId: Int = 0,

    @SerializedName("user_id")
    val userId: Int = 0,

    @SerializedName("parent_id")
    val parentId: Int? = null,

    @SerializedName("reply_to_user_id")
    val replyToUserId: Int? = null,

    @SerializedName("reply_to_name")
    val replyToName: String = "",

    val content: String = "",

    @SerializedName("audio_path")
    val audioPath: String = "",

    @SerializedName("audio_duration")
    val audioDuration: Int = 0,

    @SerializedName("voice_id")
    val voiceId: String = "",

    @SerializedName("voice_name")
    val voiceName: String = "",

    @SerializedName("author_name")
    val authorName: String = "",

    @SerializedName("author_avatar")
    val authorAvatar: String = "",

    @SerializedName("author_badge")
    val authorBadge: String = "",

    @SerializedName("like_count")
    val likeCount: Int = 0,

    @SerializedName("dislike_count")
    val dislikeCount: Int = 0,

    val liked: Boolean = false,

    val disliked: Boolean = false,

    @SerializedName("is_author")
    val isAuthor: Boolean = false,

    @SerializedName("is_pinned")
    val isPinned: Boolean = false,

    @SerializedName("created_at")
    val createdAt: String = "",

    val replies: List<MomentComment>? = null
)
