package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * The defaults let Gson leave absent fields as 0 or empty.
 */
data class AdminInfo(
    val id: Int = 0,
    @SerializedName("account_id") val accountId: String = "",
    val username: String = "",
    val email: String = "",
    val role: String = "",
    @SerializedName("created_at") val createdAt: String = ""
)
