/*
 * Pairs one feedback ticket with its replies, defaulting to a default-constructed ticket and an
 * empty list.
 */
package com.dratezo.tts.data.model

data class TicketDetail(
    val ticket: FeedbackTicket = FeedbackTicket(),
    val replies: List<FeedbackReply> = emptyList(),
)
