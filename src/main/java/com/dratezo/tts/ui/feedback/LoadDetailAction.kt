/*
 * Turns one ticket into a no-argument callback that passes that ticket's id, the scope, and the
 * detail and error states to loadDetail.
 */
package com.dratezo.tts.ui.feedback

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.FeedbackTicket
import com.dratezo.tts.data.model.TicketDetail
import kotlinx.coroutines.CoroutineScope

internal class LoadDetailAction(
    private val ticket: FeedbackTicket,
    private val scope: CoroutineScope,
    private val detailState: MutableState<TicketDetail?>,
    private val errorState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        loadDetail(scope, detailState, errorState, ticket.id)
    }
}
