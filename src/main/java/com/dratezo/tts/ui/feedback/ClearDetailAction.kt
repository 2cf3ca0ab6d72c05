/*
 * A no-argument callback that sets the shared detail state to null, so every reader sees no
 * ticket.
 */
package com.dratezo.tts.ui.feedback

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.TicketDetail

// 关闭工单详情，回到列表
internal class ClearDetailAction(
    private val detailState: MutableState<TicketDetail?>,
) : () -> Unit {
    override fun invoke() {
        detailState.value = null
    }
}
