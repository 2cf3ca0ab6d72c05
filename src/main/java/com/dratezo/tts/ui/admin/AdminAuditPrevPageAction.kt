/*
 * Moves the audit queue back one page and reloads it, ignoring the call on page 1 or below.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.AuditItem
import com.dratezo.tts.data.repository.AdminRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the same set of states as the next-page action, so both step one shared page counter.
 */
internal class AdminAuditPrevPageAction(
    private val queuePage: MutableIntState,
    private val scope: CoroutineScope,
    private val repo: AdminRepository,
    private val queueLoading: MutableState<Boolean>,
    private val msg: MutableState<String>,
    private val queue: MutableState<List<AuditItem>>,
    private val queueTotal: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // For example, page 3 steps to 2 and reloads, while page 1 stays put with no reload.
        if (queuePage.intValue > 1) {
            queuePage.intValue = queuePage.intValue - 1
            loadQueue(scope, repo, queueLoading, msg, queuePage, queue, queueTotal)
        }
    }
}
