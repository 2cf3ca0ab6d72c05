/*
 * Click callback that sends the same "confirmed" status as MarkConfirmedViolation but with the
 * label 拦截正确. It calls markAuditItem with the shared screen state and can be used as a () -> Unit.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.model.AuditDashboard
import com.dratezo.tts.data.model.AuditItem
import com.dratezo.tts.data.repository.AdminRepository

import kotlinx.coroutines.CoroutineScope

/**
 * Every field is captured at construction and is only read by invoke.
 */
class MarkCorrectAction(private val item: AuditItem, private val scope: CoroutineScope, private val repo: AdminRepository, private val queueLoading: MutableState<Boolean>, private val msg: MutableState<String>, private val queuePage: MutableIntState, private val queue: MutableState<List<AuditItem>>, private val queueTotal: MutableIntState, private val dashboard: MutableState<AuditDashboard?>) : () -> Unit {
    override fun invoke() {
        markAuditItem(scope, repo, queueLoading, msg, queuePage, queue, queueTotal, dashboard, item.id, "confirmed", "拦截正确")
    }
}
