/*
 * Gson-mapped summary of earnings from shared voices; absent JSON keys keep the zero or empty
 * defaults.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

data class ShareDashboard(
    @SerializedName("total_earned") val totalEarned: Double = 0.0,
    @SerializedName("this_month") val thisMonth: Double = 0.0,
    val voices: List<SharedVoice> = emptyList(),
    @SerializedName("highest_level_name") val highestLevelName: String = "",
)
