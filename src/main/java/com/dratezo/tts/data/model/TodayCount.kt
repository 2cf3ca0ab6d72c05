/*
 * Gson reads today's moment and post counts from snake_case JSON keys into this class, defaulting
 * each count to zero.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

data class TodayCount(
    @SerializedName("moments_today") val momentsToday: Int = 0,
    @SerializedName("posts_today") val postsToday: Int = 0,
)
