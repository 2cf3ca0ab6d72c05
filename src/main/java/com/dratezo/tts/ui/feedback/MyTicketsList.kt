/*
 * Supplies the lazy column content for the ticket list, with one row per ticket in the current
 * state, keyed by id. Clicking a row loads that ticket's detail through the shared scope and
 * states.
 */
package com.dratezo.tts.ui.feedback

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.FeedbackTicket
import com.dratezo.tts.data.model.TicketDetail
import kotlinx.coroutines.CoroutineScope

internal class MyTicketsList(
    private val ticketsDelegate: MutableState<List<FeedbackTicket>>,
    private val scope: CoroutineScope,
    private val detailDelegate: MutableState<TicketDetail?>,
    private val errorDelegate: MutableState<String>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        val list = ticketsDelegate.value
        lazyColumn.items(
            count = list.size,
            key = { index -> list[index].id },
        ) { index ->
            val ticket = list[index]
            // The click lambda passes only the ticket's id to loadDetail, with the same scope and
            // detail and error states that every row shares.
            TicketRow(ticket, onClick = { loadDetail(scope, detailDelegate, errorDelegate, ticket.id) })
        }
    }
}
