/*
 * Click callback for a section tab. It stores the tab's index as the selected section, and for tab
 * 1 it calls loadAuditQueue while the queue list is empty.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.model.AuditItem
import com.dratezo.tts.data.repository.AdminRepository

import kotlinx.coroutines.CoroutineScope

class SectionTabClick(private val index: Int, private val section: MutableIntState, private val queue: MutableState<List<AuditItem>>, private val scope: CoroutineScope, private val repo: AdminRepository, private val queueLoading: MutableState<Boolean>, private val msg: MutableState<String>, private val queuePage: MutableIntState, private val queueTotal: MutableIntState) : () -> Unit {
    override fun invoke() {
        // The section is set before any load starts, so the tab switch happens even when no load
        // runs.
        section.intValue = index
        // The queue tab loads its first page lazily
        if (index == 1 && queue.value.isEmpty()) {
            loadAuditQueue(scope, repo, queueLoading, msg, queuePage, queue, queueTotal)
        }
    }
}
