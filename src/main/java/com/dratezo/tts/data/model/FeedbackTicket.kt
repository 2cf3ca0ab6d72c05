/*
 * A feedback ticket as read from JSON, carrying its author's username and email alongside userId.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

data class FeedbackTicket(
    val id: Int = 0,
    @SerializedName("user_id") val userId: Int = 0,
    val title: String = "",
    val content: String = "",
    val status: String = "open",
    @SerializedName("created_at") val createdAt: String = "",
    @SerializedName("updated_at") val updatedAt: String = "",
    val username: String = "",
    val email: String = ""
) {
    /**
     * Exact match on "closed"; the default "open" or any other status counts as not closed.
     */
    val isClosed: Boolean get() = status == "closed"
}
