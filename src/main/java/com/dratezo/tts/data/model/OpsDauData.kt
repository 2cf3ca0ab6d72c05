package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/** Daily active users. */
data class OpsDauData(
    val date: String = "",
    @SerializedName("today_active") val todayActive: Int = 0,
    @SerializedName("today_registered") val todayRegistered: Int = 0,
    @SerializedName("active_excl_new") val activeExclNew: Int = 0
)
