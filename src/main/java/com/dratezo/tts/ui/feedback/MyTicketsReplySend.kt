/*
 * Handles sending a reply on one ticket's detail: each message it receives goes to sendReply with
 * that ticket's id and the shared scope, detail and error states.
 */
package com.dratezo.tts.ui.feedback

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.TicketDetail
import kotlinx.coroutines.CoroutineScope

internal class MyTicketsReplySend(
    private val detail: TicketDetail,
    private val scope: CoroutineScope,
    private val detailDelegate: MutableState<TicketDetail?>,
    private val errorDelegate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(msg: String) {
        sendReply(scope, detailDelegate, errorDelegate, detail.ticket.id, msg)
    }
}
