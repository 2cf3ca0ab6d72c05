/*
 * Holds one post, with its author, text, audio, images, repost source, counts and the viewer's own
 * flags, as read from JSON by Gson. Each @SerializedName maps a snake_case key to its camelCase
 * property.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also builds a no-argument constructor, and Gson keeps
 * the default for any missing key: a body without "like_count" gives likeCount 0. isRepost comes
 * as an Int, while liked and favorited come as Booleans. The origin_ fields sit beside the post's
 * own fields, and originMomentId is the only nullable Int.
 */
data class Moment(
    val id: Int = 0,
    @SerializedName("user_id") val userId: Int = 0,
    @SerializedName("author_name") val authorName: String? = null,
    @SerializedName("author_avatar") val authorAvatar: String? = null,
    val content: String? = null,
    val category: String? = null,
    @SerializedName("audio_path") val audioPath: String? = null,
    @SerializedName("audio_duration") val audioDuration: Int = 0,
    @SerializedName("voice_id") val voiceId: String? = null,
    @SerializedName("voice_name") val voiceName: String? = null,
    @SerializedName("model_key") val modelKey: String? = null,
    val images: List<String>? = null,
    @SerializedName("cover") val cover: String? = null,
    val status: String? = null,
    @SerializedName("is_repost") val isRepost: Int = 0,
    @SerializedName("origin_moment_id") val originMomentId: Int? = null,
    @SerializedName("origin_content") val originContent: String? = null,
    @SerializedName("origin_author_name") val originAuthorName: String? = null,
    @SerializedName("origin_audio_path") val originAudioPath: String? = null,
    @SerializedName("origin_images") val originImages: List<String>? = null,
    @SerializedName("like_count") val likeCount: Int = 0,
    @SerializedName("comment_count") val commentCount: Int = 0,
    @SerializedName("favorite_count") val favoriteCount: Int = 0,
    @SerializedName("coin_count") val coinCount: Int = 0,
    @SerializedName("coined_count") val coinedCount: Int = 0,
    val liked: Boolean = false,
    val favorited: Boolean = false,
    @SerializedName("is_following") val isFollowing: Boolean = false,
    val tags: List<String>? = null,
    @SerializedName("is_ai_generated") val isAiGenerated: Boolean = false,
    @SerializedName("created_at") val createdAt: String = ""
)
