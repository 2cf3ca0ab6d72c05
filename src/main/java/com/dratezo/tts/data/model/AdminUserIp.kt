/*
 * Pairs an IP address with its last-login time string from JSON.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

data class AdminUserIp(
    val ip: String = "",
    @SerializedName("last_login") val lastLogin: String = ""
)
