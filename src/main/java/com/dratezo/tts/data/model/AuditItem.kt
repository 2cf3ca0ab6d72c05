/*
 * Holds one audit record decoded by Gson, where SerializedName maps the snake_case JSON keys onto
 * camelCase properties and every property has a default.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

data class AuditItem(
    val id: Int = 0,
    @SerializedName("created_at") val createdAt: String = "",
    val scene: String = "",
    val username: String = "",
    @SerializedName("source_ip") val sourceIp: String = "",
    @SerializedName("text_preview") val textPreview: String = "",
    @SerializedName("hit_word") val hitWord: String = "",
    val reason: String = ""
)
