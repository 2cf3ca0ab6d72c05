/*
 * Holds one dated point of a trend series with login-user and TTS-user counts, which Gson reads
 * from snake_case keys and which are zero when absent.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

data class TrendPoint(
    val date: String = "",
    @SerializedName("login_users") val loginUsers: Int = 0,
    @SerializedName("tts_users") val ttsUsers: Int = 0,
)
