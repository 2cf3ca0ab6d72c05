/*
 * Moves the audit queue forward one 20-item page and reloads it, doing nothing when the current
 * page already covers the total.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.AuditItem
import com.dratezo.tts.data.repository.AdminRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Implements () -> Unit so an instance can be passed directly as an onClick.
 */
internal class AdminAuditNextPageAction(
    private val queuePage: MutableIntState,
    private val queueTotal: MutableIntState,
    private val scope: CoroutineScope,
    private val repo: AdminRepository,
    private val queueLoading: MutableState<Boolean>,
    private val msg: MutableState<String>,
    private val queue: MutableState<List<AuditItem>>,
) : () -> Unit {
    override fun invoke() {
        // Pages hold 20 items each
        if (queuePage.intValue * 20 < queueTotal.intValue) {
            queuePage.intValue = queuePage.intValue + 1
            loadQueue(scope, repo, queueLoading, msg, queuePage, queue, queueTotal)
        }
    }
}
