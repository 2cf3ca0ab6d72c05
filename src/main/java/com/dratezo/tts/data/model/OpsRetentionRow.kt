package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/** One row per acquisition cohort: D1 / D7 retention of users who joined that day. */
data class OpsRetentionRow(
    val date: String = "",
    @SerializedName("new_users") val newUsers: Int = 0,
    @SerializedName("next_day_rate") val nextDayRate: Double = 0.0,
    @SerializedName("day7_rate") val day7Rate: Double = 0.0
)
