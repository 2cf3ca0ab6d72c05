/*
 * Turns the current ticket list into rows of a lazy column, one per ticket, keyed by its id. Each
 * row gets a click action that shares the coroutine scope and the detail and error states passed
 * in.
 */
package com.dratezo.tts.ui.feedback

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.FeedbackTicket
import com.dratezo.tts.data.model.TicketDetail
import kotlinx.coroutines.CoroutineScope

internal class FeedbackScreenTicketList(
    private val ticketsDelegate: MutableState<List<FeedbackTicket>>,
    private val scope: CoroutineScope,
    private val detailDelegate: MutableState<TicketDetail?>,
    private val errorDelegate: MutableState<String>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Read once per call, so the count, the keys and the rows all index the same list; ticket
        // ids must be unique because a lazy list rejects repeated keys.
        val list = ticketsDelegate.value
        lazyColumn.items(
            count = list.size,
            key = { index -> list[index].id },
        ) { index ->
            val ticket = list[index]
            FeedbackRow(
                ticket = ticket,
                onClick = LoadDetailAction(ticket, scope, detailDelegate, errorDelegate),
            )
        }
    }
}
