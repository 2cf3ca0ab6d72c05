/*
 * Admin screen for reviewing shared-voice applications, filtered to pending ones or to all. The
 * tab owns four state holders: the status filter, the loaded list, a loading flag and an error
 * message. Each filter change reloads the list through loadShareApplications. The same holders go
 * down to every row and its approve and reject handlers, so all of them read and write one shared
 * screen state. Two helpers map a status string to a colour and a label.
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.dratezo.tts.data.model.ShareApplication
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
import androidx.compose.runtime.MutableState

@Composable
fun AdminShareReviewTab(repo: AdminRepository, scope: CoroutineScope) {
    // Each value is kept as a MutableState object so it can be passed to non-composable helpers
    // and rows. The delegated var is used only for reads and writes inside this composable.
    val statusState = remember { mutableStateOf("pending") }
    var status by statusState
    val listState = remember { mutableStateOf<List<ShareApplication>>(emptyList()) }
    var list by listState
    val loadingState = remember { mutableStateOf(false) }
    var loading by loadingState
    val errorState = remember { mutableStateOf("") }
    var error by errorState
    // Keyed on status, this runs on first composition and again on every filter change. The fetch
    // itself is launched in the caller's scope, not the effect's, so a switch does not cancel a
    // request already in flight.
    LaunchedEffect(status) { loadShareApplications(scope, repo, loadingState, errorState, statusState, listState) }
    Column(Modifier.fillMaxSize()) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // Clicking the chip that is already selected writes the same value, so the effect key
            // does not change and nothing reloads.
            FilterChip(selected = status == "pending", onClick = { status = "pending" }, label = { Text("待审核") },
                colors = FilterChipDefaults.filterChipColors(selectedContainerColor = purplePrimary.copy(0.15f)))
            FilterChip(selected = status == "all", onClick = { status = "all" }, label = { Text("全部") },
                colors = FilterChipDefaults.filterChipColors(selectedContainerColor = purplePrimary.copy(0.15f)))
        }
        Spacer(Modifier.height(8.dp))
        if (loading) { LinearProgressIndicator(Modifier.fillMaxWidth(), color = purplePrimary); Spacer(Modifier.height(8.dp)) }
        if (error.isNotEmpty()) { Text(error, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall); Spacer(Modifier.height(8.dp)) }

        // The placeholder appears only once loading ends with nothing to show. During a load, an
        // empty list shows only the progress bar.
        if (list.isEmpty() && !loading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("暂无共享音色申请", color = MaterialTheme.colorScheme.outline) }
        } else {
            LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Rows are keyed by application id. Two applications with the same id would break
                // the lazy list, because keys must be unique.
                items(list, key = { it.id }) { app ->
                    ShareApplicationItem(app, scope, repo, loadingState, errorState, statusState, listState)
                }
            }
        }
    }
}

/**
 * Any status other than approved or rejected, including pending and unknown values, gets the amber
 * colour.
 */
fun shareStatusColor(s: String) = when (s) {
    "approved" -> Color(0xFF16A34A)
    "rejected" -> Color(0xFFDC2626)
    else -> Color(0xFFD97706)
}

/**
 * The label falls back the same way: every unrecognised status reads as pending review.
 */
fun shareStatusLabel(s: String) = when (s) {
    "approved" -> "已通过"
    "rejected" -> "已拒绝"
    else -> "待审核"
}

// Fetches the applications for the current filter; the previous list stays on error.
internal fun loadShareApplications(
    scope: CoroutineScope, repo: AdminRepository, loading: MutableState<Boolean>, error: MutableState<String>,
    status: MutableState<String>, list: MutableState<List<ShareApplication>>,
) {
    scope.launch {
        loading.value = true; error.value = ""
        // The filter is captured when the request starts. If the user switches from pending to all
        // mid-request, the pending result, its error and its loading reset are all dropped. The
        // newer request owns those values instead.
        val requested = status.value
        when (val r = repo.getShareApplications(requested)) {
            is ApiResult.Success -> if (status.value == requested) list.value = r.data
            is ApiResult.Error -> if (status.value == requested) error.value = r.message
        }
        if (status.value == requested) loading.value = false
    }
}

// One application: voice name, owner, description and, while pending, approve / reject.
@Composable
internal fun ShareApplicationItem(
    app: ShareApplication, scope: CoroutineScope, repo: AdminRepository, loading: MutableState<Boolean>,
    error: MutableState<String>, status: MutableState<String>, list: MutableState<List<ShareApplication>>,
) {
    Surface(modifier = Modifier.fillMaxWidth(), shape = MaterialTheme.shapes.small, color = MaterialTheme.colorScheme.surfaceVariant) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The weight makes the name take the spare width, which pushes the status label to
                // the end of the row.
                Text("${app.name} · ${app.ownerName}", fontWeight = FontWeight.Medium, modifier = Modifier.weight(1f))
                ShareStatusLabel(app)
            }
            Text(app.description, style = MaterialTheme.typography.bodySmall)
            // An ISO-style timestamp is cut to its first 16 characters, date plus hours and
            // minutes, and the T separator becomes a space.
            Text("${app.model} · ${app.createdAt.take(16).replace("T", " ")}", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
            // Only pending applications get action buttons. Approved and rejected ones are
            // read-only.
            if (app.status == "pending") {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Both handlers are built from the tab's own state holders, so they work on
                    // the same loading, error, filter and list state.
                    OutlinedButton(onClick = ShareApprovalAction(scope, repo, app, loading, error, status, list)) { Text("通过") }
                    OutlinedButton(onClick = ShareRejectionAction(scope, repo, app, loading, error, status, list)) { Text("拒绝") }
                }
            }
        }
    }
}
