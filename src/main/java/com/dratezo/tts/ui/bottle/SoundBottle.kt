/*
 * Holds one sound bottle record as Gson parses it, combining an audio clip and its text with
 * counters, author details and flags.
 */
package com.dratezo.tts.ui.bottle

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so the JVM class gets a no-argument constructor that Gson can
 * call, and fields missing from the JSON keep these defaults.
 */
data class SoundBottle(
    val id: Int = 0,
    @SerializedName("user_id") val userId: Int = 0,
    @SerializedName("audio_path") val audioPath: String = "",
    @SerializedName("audio_duration") val audioDuration: Float = 0f,
    val content: String = "",
    @SerializedName("like_count") val likeCount: Int = 0,
    @SerializedName("comment_count") val commentCount: Int = 0,
    @SerializedName("favorite_count") val favoriteCount: Int = 0,
    val anonymous: Boolean = false,
    @SerializedName("fished_count") val fishedCount: Int = 0,
    @SerializedName("author_name") val authorName: String = "",
    @SerializedName("author_avatar") val authorAvatar: String = "",
    @SerializedName("is_self") val isSelf: Boolean = false,
)
