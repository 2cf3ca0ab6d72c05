/*
 * Models one points entry, with Gson mapping the JSON keys remaining and created_at onto these
 * fields.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

data class PointsRecord(
    val id: Int,
    val amount: Int,
    val reason: String,
    @SerializedName("remaining") val remaining: Int,
    @SerializedName("created_at") val createdAt: String = "",
)
