/*
 * One message in a feedback ticket's thread, linked by ticketId.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

data class FeedbackReply(
    val id: Int = 0,
    @SerializedName("ticket_id") val ticketId: Int = 0,
    @SerializedName("sender_type") val senderType: String = "user",
    val message: String = "",
    @SerializedName("created_at") val createdAt: String = ""
) {
    /**
     * True only for the exact value "admin"; the default "user" gives false.
     */
    val isAdmin: Boolean get() = senderType == "admin"
}
