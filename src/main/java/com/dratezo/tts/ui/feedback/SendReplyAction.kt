/*
 * Binds a reply callback to one loaded detail. Each message string goes to sendReply together with
 * that detail's ticket id, the scope and the shared states.
 */
package com.dratezo.tts.ui.feedback

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.TicketDetail
import kotlinx.coroutines.CoroutineScope

internal class SendReplyAction(
    private val detail: TicketDetail,
    private val scope: CoroutineScope,
    private val detailState: MutableState<TicketDetail?>,
    private val errorState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(msg: String) {
        sendReply(scope, detailState, errorState, detail.ticket.id, msg)
    }
}
