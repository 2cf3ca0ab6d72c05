/*
 * Renders a centered row with two arrow buttons around a page label, reading the current page and
 * the total item count from shared Compose state. Each click passes that same state, the coroutine
 * scope and the repository to previousQueuePage or nextQueuePage, which carry out the page change.
 * The row itself only decides when each button is enabled.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.dratezo.tts.data.model.AuditItem
import com.dratezo.tts.data.repository.AdminRepository

import kotlinx.coroutines.CoroutineScope

// Previous / next controls for the audit queue, 20 items per page.
@Composable
internal fun LazyItemScope.AdminAuditPager(
    queuePage: MutableIntState,
    scope: CoroutineScope,
    repository: AdminRepository,
    queueLoading: MutableState<Boolean>,
    msg: MutableState<String>,
    queue: MutableState<List<AuditItem>>,
    queueTotal: MutableIntState,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // Disabled on page 1, so page 1 is the lowest page this button can move away from.
        TextButton(
            onClick = {
                previousQueuePage(
                    queuePage,
                    scope,
                    repository,
                    queueLoading,
                    msg,
                    queue,
                    queueTotal
                )
            },
            enabled = queuePage.intValue > 1
        ) {
            Text("<")
        }
        // The total page count is a ceiling division: 41 items give (41 + 19) / 20 = 3 pages.
        Text(
            text = "${queuePage.intValue} / ${(queueTotal.intValue + 19) / 20}",
            modifier = Modifier.align(Alignment.CenterVertically),
            style = MaterialTheme.typography.labelSmall
        )
        // Stays enabled while the pages up to the current one cover fewer items than the total: on
        // page 2 of 41, 40 < 41 enables it, and on page 3, 60 < 41 disables it.
        TextButton(
            onClick = {
                nextQueuePage(
                    queuePage,
                    queueTotal,
                    scope,
                    repository,
                    queueLoading,
                    msg,
                    queue
                )
            },
            enabled = queuePage.intValue * 20 < queueTotal.intValue
        ) {
            Text(">")
        }
    }
}
