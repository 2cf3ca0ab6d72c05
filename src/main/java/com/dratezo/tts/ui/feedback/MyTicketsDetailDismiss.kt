/*
 * Closes the ticket detail by setting the shared detail state back to null.
 */
package com.dratezo.tts.ui.feedback

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.TicketDetail

internal class MyTicketsDetailDismiss(
    private val detailDelegate: MutableState<TicketDetail?>,
) : () -> Unit {
    override fun invoke() {
        detailDelegate.value = null
    }
}
