/*
 * Following and follower counts, both zero when the JSON omits them.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

data class FollowStats(
    @SerializedName("following") val following: Int = 0,
    @SerializedName("followers") val followers: Int = 0
)
