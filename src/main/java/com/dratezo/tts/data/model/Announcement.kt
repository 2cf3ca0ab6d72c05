/*
 * Holds an announcement's id, title, content and creation time from JSON.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

data class Announcement(
    val id: Int = 0,
    val title: String = "",
    val content: String = "",
    @SerializedName("created_at") val createdAt: String = ""
)
