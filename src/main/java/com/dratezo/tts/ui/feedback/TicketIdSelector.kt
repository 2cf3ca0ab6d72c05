/*
 * Maps each ticket to its id, returned with the type Any.
 */
package com.dratezo.tts.ui.feedback

import com.dratezo.tts.data.model.FeedbackTicket

internal object TicketIdSelector : (FeedbackTicket) -> Any {
    override fun invoke(ticket: FeedbackTicket) = ticket.id
}
