/*
 * Usage count and unique-user count for one feature, both defaulting to zero.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

data class FeatureUsageItem(
    val feature: String = "",
    @SerializedName("usage_count") val usageCount: Int = 0,
    @SerializedName("unique_users") val uniqueUsers: Int = 0
)
