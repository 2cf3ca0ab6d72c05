/*
 * One trend sample pairing a date string with its checkin_users count.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

data class CheckinTrendPoint(
    val date: String = "",
    @SerializedName("checkin_users") val checkinUsers: Int = 0,
)
