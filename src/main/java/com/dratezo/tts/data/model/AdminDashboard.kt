/*
 * Carries site-wide totals and same-day counts as plain integers, parsed by Gson from snake_case
 * JSON keys.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * All eight counters are Int and default to zero, so a missing key reads as zero rather than
 * failing.
 */
data class AdminDashboard(
    @SerializedName("total_users") val totalUsers: Int = 0,
    @SerializedName("total_tts") val totalTTS: Int = 0,
    @SerializedName("total_points") val totalPoints: Int = 0,
    @SerializedName("today_users") val todayUsers: Int = 0,
    @SerializedName("today_tts") val todayTTS: Int = 0,
    @SerializedName("today_consumed") val todayConsumed: Int = 0,
    @SerializedName("today_income") val todayIncome: Int = 0,
    @SerializedName("clone_voices") val cloneVoices: Int = 0
)
