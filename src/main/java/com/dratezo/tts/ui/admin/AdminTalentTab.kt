/*
 * Shows an admin tab that lists talent applications from AdminRepository, filtered by a status
 * string that the chips set to "pending" or "all", with a progress bar, an error line and an empty
 * placeholder. AdminTalentTab owns four remembered states and passes the same instances to every
 * helper. Choosing a chip changes status, which restarts the effect and calls
 * loadTalentApplications, which writes the result back into those states. Each row is drawn by
 * AdminTalentTabItem, whose button handlers come from action functions that receive the same
 * states, so they share the tab's list, spinner and error.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.model.TalentApplication
import com.dratezo.tts.data.repository.AdminRepository
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.theme.purplePrimary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Card
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.text.font.FontWeight

@Composable
fun AdminTalentTab(repo: AdminRepository, scope: CoroutineScope) {
    // Drives both the chip selection and the query sent to the repository; the tab starts on
    // "pending".
    val status = remember { mutableStateOf("pending") }
    val talents = remember { mutableStateOf<List<TalentApplication>>(emptyList()) }
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf("") }

    // The effect only starts the load. The work runs in the caller's scope, so switching filters
    // does not cancel a request that is still running, which is why the loader checks status again
    // afterwards.
    LaunchedEffect(status.value) {
        loadTalentApplications(scope, repo, loading, error, status, talents)
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // 筛选
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            FilterChip(selected = status.value == "pending", onClick = { status.value = "pending" }, label = { Text("待审核") },
                colors = FilterChipDefaults.filterChipColors(selectedContainerColor = purplePrimary.copy(alpha = 0.15f)))
            FilterChip(selected = status.value == "all", onClick = { status.value = "all" }, label = { Text("全部") },
                colors = FilterChipDefaults.filterChipColors(selectedContainerColor = purplePrimary.copy(alpha = 0.15f)))
        }
        Spacer(Modifier.height(8.dp))

        if (loading.value) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = purplePrimary)
            Spacer(Modifier.height(8.dp))
        }
        if (error.value.isNotEmpty()) {
            Text(error.value, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            Spacer(Modifier.height(8.dp))
        }

        // The placeholder appears only when not loading. During the first fetch the list is empty
        // but loading is true, so an empty LazyColumn sits under the progress bar instead.
        if (talents.value.isEmpty() && !loading.value) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("暂无达人申请", color = MaterialTheme.colorScheme.outline)
            }
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                items(talents.value) { app ->
                    AdminTalentTabItem(app, scope, repo, loading, error, status, talents)
                }
            }
        }
    }
}

/**
 * Takes the shared states rather than returning a value, so the tab and the row actions can both
 * trigger a reload that updates the same screen.
 */
internal fun loadTalentApplications(
    scope: CoroutineScope, repository: AdminRepository,
    loading: MutableState<Boolean>, error: MutableState<String>,
    status: MutableState<String>, talents: MutableState<List<TalentApplication>>
) {
    scope.launch {
        loading.value = true
        error.value = ""
        // The filter is captured before the suspending call so it can be compared with the live
        // value when the response arrives.
        val s = status.value
        val r = repository.getTalentApplications(s)
        // A result for a filter that is no longer selected is dropped; the newer request owns the state.
        if (status.value != s) return@launch
        // On an error the previous list stays visible under the message. Any other ApiResult
        // subtype changes nothing except clearing loading.
        when (r) {
            is ApiResult.Success -> talents.value = r.data
            is ApiResult.Error -> error.value = r.message
            else -> {}
        }
        // Cleared after every outcome for the selected filter, so the spinner never sticks after a failure.
        loading.value = false
    }
}

/**
 * Only "approved" and "rejected" have their own colour. Every other value, including "pending" and
 * unknown strings, takes the else branch.
 */
internal fun statusColor(status: String): Color = when (status) {
    "approved" -> Color(0xFF16A34A); "rejected" -> Color(0xFFDC2626); else -> Color(0xFFD97706)
}
/**
 * Uses the same fallthrough as statusColor, so an unexpected status is labelled as pending.
 */
internal fun statusLabel(status: String): String = when (status) {
    "approved" -> "已通过"; "rejected" -> "已拒绝"; else -> "待审核"
}

// One application: applicant, reason, status badge, and approve/reject while pending or revoke once approved.
@Composable
internal fun AdminTalentTabItem(
    app: TalentApplication, scope: CoroutineScope, repo: AdminRepository, loading: MutableState<Boolean>,
    error: MutableState<String>, status: MutableState<String>, talents: MutableState<List<TalentApplication>>,
) {
    Surface(modifier = Modifier.fillMaxWidth(), shape = MaterialTheme.shapes.small, color = MaterialTheme.colorScheme.surfaceVariant) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("${app.username} · ${app.email}", fontWeight = FontWeight.Medium, modifier = Modifier.weight(1f))
                StatusBadgeContent(app)
            }
            Text(app.reason, style = MaterialTheme.typography.bodySmall)
            // Keeps the first 16 characters, which for an ISO-8601 timestamp is the date plus
            // hours and minutes, then replaces the T separator with a space. A shorter string is
            // kept whole.
            Text(app.createdAt.take(16).replace("T", " "), color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A rejected application, or one with any other status, gets an empty action row.
                if (app.status == "pending") {
                    OutlinedButton(onClick = ApproveTalentAction(scope, repo, app, loading, error, status, talents)) { Text("通过") }
                    OutlinedButton(onClick = RejectTalentAction(scope, repo, app, loading, error, status, talents)) { Text("拒绝") }
                } else if (app.status == "approved") {
                    OutlinedButton(onClick = RevokeTalentAction(scope, repo, app, loading, error, status, talents)) { Text("撤销达人") }
                }
            }
        }
    }
}
