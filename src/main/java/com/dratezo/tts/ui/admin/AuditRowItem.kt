/*
 * Draws one audit queue entry, picked by index from the list, inside a full-width surface with
 * small shape, the surfaceVariant color, no elevation and no border. The queue, paging, loading,
 * message and dashboard state passes unchanged to AdminAuditItemContent, which renders the entry
 * and receives the shared state it may act on.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.unit.dp

import com.dratezo.tts.data.model.AuditDashboard
import com.dratezo.tts.data.model.AuditItem
import com.dratezo.tts.data.repository.AdminRepository

import kotlinx.coroutines.CoroutineScope

@Composable
internal fun LazyItemScope.AuditRowItem(
    items: List<AuditItem>,
    index: Int,
    scope: CoroutineScope,
    repository: AdminRepository,
    queueLoading: MutableState<Boolean>,
    msg: MutableState<String>,
    queuePage: MutableIntState,
    queue: MutableState<List<AuditItem>>,
    queueTotal: MutableIntState,
    dashboard: MutableState<AuditDashboard?>,
) {
    // items.get(index) throws IndexOutOfBoundsException for an index outside the list, so callers
    // must pass an index taken from this same list.
    val item: AuditItem = items.get(index)
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.small,
        color = MaterialTheme.colorScheme.surfaceVariant,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = null
    ) {
        AdminAuditItemContent(
            item,
            scope,
            repository,
            queueLoading,
            msg,
            queuePage,
            queue,
            queueTotal,
            dashboard
        )
    }
}
