/*
 * Renders one audit-queue entry as a padded column of text lines followed by a row of three review
 * buttons. All the screen state it receives (loading flag, message, page number, queue list, total
 * count and dashboard) is passed unchanged into each button's click handler, so the handlers, not
 * this composable, are where the queue and its counters can be changed. It reads only fields of
 * item and keeps no state of its own.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.model.AuditDashboard
import com.dratezo.tts.data.model.AuditItem
import com.dratezo.tts.data.repository.AdminRepository
import com.dratezo.tts.ui.theme.purplePrimary
import kotlinx.coroutines.CoroutineScope

/**
 * Takes the shared values as MutableState and MutableIntState holders rather than plain values, so
 * the handlers built here get the same state objects the caller observes.
 */
@Composable
internal fun AdminAuditItemContent(
    item: AuditItem,
    scope: CoroutineScope,
    repo: AdminRepository,
    queueLoading: MutableState<Boolean>,
    msg: MutableState<String>,
    queuePage: MutableIntState,
    queue: MutableState<List<AuditItem>>,
    queueTotal: MutableIntState,
    dashboard: MutableState<AuditDashboard?>,) {
        // Children stack from the top-left inside 10 dp of padding on every side.
        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Shows scene plus createdAt cut to its first 16 characters. For a timestamp in
            // yyyy-MM-ddTHH:mm:ss form, that keeps the date, hour and minute and drops the
            // seconds, and a string shorter than 16 characters is shown whole.
            Text(
                "${item.scene} · ${item.createdAt.take(16)}",
                color = MaterialTheme.colorScheme.outline,
                style = MaterialTheme.typography.labelSmall,
            )
            // Shows the username (用户 means user) and source IP, both in the muted outline color
            // like the line above.
            Text(
                "用户: ${item.username} · IP: ${item.sourceIp}",
                color = MaterialTheme.colorScheme.outline,
                style = MaterialTheme.typography.labelSmall,
            )
            // The text preview is the only line in the normal onBackground body color, so it
            // stands out from the muted metadata around it.
            Text(
                item.textPreview,
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodySmall,
            )
            // Shows the matched word (命中 means hit) and the reason, in a fixed hex color rather
            // than a theme color.
            Text(
                "命中: ${item.hitWord} · ${item.reason}",
                color = Color(0xFFE11D48),
                style = MaterialTheme.typography.labelSmall,
            )

            // Buttons sit side by side with 6 dp gaps, and each uses zero vertical content padding
            // to keep the row compact.
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The violation button gets its handler from MarkConfirmedViolation with the full
                // set of shared states. Because this expression runs during composition, a fresh
                // handler is built on each recomposition.
                TextButton(
                    onClick = MarkConfirmedViolation(
                        item = item,
                        scope = scope,
                        repo = repo,
                        queueLoading = queueLoading,
                        msg = msg,
                        queuePage = queuePage,
                        queue = queue,
                        queueTotal = queueTotal,
                        dashboard = dashboard,
                    ),
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = MaterialTheme.colorScheme.error,
                    ),
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
                ) { Text("× 违规") }
                // The compliant button's handler comes from MarkFalsePositiveAction, given the
                // same arguments, with its label in a fixed hex color instead of a theme color.
                TextButton(
                    onClick = MarkFalsePositiveAction(
                        item = item,
                        scope = scope,
                        repo = repo,
                        queueLoading = queueLoading,
                        msg = msg,
                        queuePage = queuePage,
                        queue = queue,
                        queueTotal = queueTotal,
                        dashboard = dashboard,
                    ),
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = Color(0xFF16A34A),
                    ),
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
                ) { Text("✓ 合规") }
                // The third button takes its handler from MarkHandled with the same arguments;
                // only its label and purplePrimary color set it apart.
                TextButton(
                    onClick = MarkHandled(
                        item = item,
                        scope = scope,
                        repo = repo,
                        queueLoading = queueLoading,
                        msg = msg,
                        queuePage = queuePage,
                        queue = queue,
                        queueTotal = queueTotal,
                        dashboard = dashboard,
                    ),
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = purplePrimary,
                    ),
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
                ) { Text("🚫 封禁举报人") }
            }
        }
    }
