/*
 * Renders an admin tab for managing blacklist entries. A form at the top submits a new entry, and
 * a lazy list below shows the entries fetched from the server. Every server call runs on the scope
 * passed in and writes into local Compose state, so recomposition shows loading, errors and the
 * refreshed list. A successful add or remove reloads the whole list rather than editing it
 * locally. Two internal helpers repeat the load and row logic over MutableState holders supplied
 * by a caller.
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.model.AdminBlacklistItem
import com.dratezo.tts.data.repository.AdminRepository
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.theme.purplePrimary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Calls launch on the caller's scope instead of one remembered here, so their lifetime follows
 * that scope, not this composable.
 */
@Composable
fun AdminBlacklistTab(repo: AdminRepository, scope: CoroutineScope) {
    var items by remember { mutableStateOf<List<AdminBlacklistItem>>(emptyList()) }
    var isLoading by remember { mutableStateOf(false) }
    // An empty string means no error, and the error text below is drawn only when this is
    // non-empty.
    var error by remember { mutableStateOf("") }
    var newIp by remember { mutableStateOf("") }
    var newUserId by remember { mutableStateOf("") }
    var newReason by remember { mutableStateOf("") }
    // Holds the id of the entry awaiting confirmation. A non-null value shows the dialog at the
    // bottom, and null hides it.
    var confirmDeleteId by remember { mutableStateOf<Int?>(null) }
    // Reloads the blacklist from the server, tracking loading and error state
    fun load() { scope.launch { isLoading = true; error = ""; when (val r = repo.getBlacklist()) { is ApiResult.Success -> items = r.data; is ApiResult.Error -> error = r.message }; isLoading = false } }
    // Keyed on Unit, so the first load runs once when the tab enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { load() }
    Column(modifier = Modifier.fillMaxSize()) {
        Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.surfaceVariant) {
            Column(modifier = Modifier.padding(12.dp)) {
                Text("添加黑名单", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(value = newIp, onValueChange = { newIp = it }, modifier = Modifier.fillMaxWidth(), label = { Text("IP") }, singleLine = true)
                Spacer(Modifier.height(6.dp))
                OutlinedTextField(value = newUserId, onValueChange = { newUserId = it }, modifier = Modifier.fillMaxWidth(), label = { Text("用户ID") }, singleLine = true)
                Spacer(Modifier.height(6.dp))
                OutlinedTextField(value = newReason, onValueChange = { newReason = it }, modifier = Modifier.fillMaxWidth(), label = { Text("原因") }, singleLine = true)
                Spacer(Modifier.height(8.dp))
                Button(onClick = {
                    scope.launch {
                        error = ""
                        // A blank field gives null, which is sent as no user. For example, "12"
                        // gives 12 and "" gives null, which passes. "abc" also gives null but is
                        // not blank, so the next line rejects it before any request.
                        val uid = newUserId.toIntOrNull()
                        if (newUserId.isNotBlank() && uid == null) { error = "用户ID无效"; return@launch }
                        // The IP and reason are sent exactly as typed, even when blank. The fields
                        // clear and the list reloads only on success, so a failed add keeps the
                        // input for another try.
                        when (val r = repo.addBlacklist(newIp, uid, newReason)) {
                            is ApiResult.Success -> { newIp = ""; newUserId = ""; newReason = ""; load() }
                            is ApiResult.Error -> error = r.message
                        }
                    }
                }, modifier = Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(containerColor = purplePrimary)) { Text("添加") }
            }
        }
        Spacer(Modifier.height(8.dp))
        // The bar shows above the list during a reload, and the old entries stay visible under it.
        if (isLoading) { LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = purplePrimary); Spacer(Modifier.height(8.dp)) }
        if (error.isNotEmpty()) { Text(error, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall); Spacer(Modifier.height(8.dp)) }
        when {
            // The empty message waits until loading ends, so the first load shows the progress bar
            // instead of an empty-list message.
            items.isEmpty() && !isLoading -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("暂无黑名单", color = MaterialTheme.colorScheme.outline) }
            else -> LazyColumn(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // Keying rows by id keeps their identity stable across reloads. Duplicate ids
                // would make LazyColumn throw.
                items(items, key = { it.id }) { item ->
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            // A null userId prints nothing, which leaves a trailing space after
                            // the IP.
                            Text("${item.ip} ${item.userId ?: ""}")
                            Text("${item.reason}", style = MaterialTheme.typography.bodySmall)
                        }
                        TextButton(onClick = { confirmDeleteId = item.id }) { Text("删除") }
                    }
                }
            }
        }
    }
    // Drawn outside the Column, so the dialog sits over the whole tab whenever an id is pending.
    confirmDeleteId?.let { id ->
        AlertDialog(
            onDismissRequest = { confirmDeleteId = null },
            confirmButton = {
                Button(onClick = {
                    confirmDeleteId = null
                    scope.launch {
                        // The dialog is already closed by the time this runs. A failure shows only
                        // through the error text, and the list stays as it was.
                        when (val r = repo.removeBlacklist(id)) {
                            is ApiResult.Success -> load()
                            is ApiResult.Error -> error = r.message
                        }
                    }
                }, colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)) { Text("删除") }
            },
            dismissButton = { TextButton(onClick = { confirmDeleteId = null }) { Text("取消") } },
            title = { Text("移除黑名单") },
            text = { Text("确定移除该条记录？") },
            containerColor = MaterialTheme.colorScheme.surface
        )
    }
}

// Reloads the blacklist into the shared states; a failure leaves the list and sets the error.
internal fun loadAdminBlacklist(
    scope: CoroutineScope, repo: AdminRepository, loading: MutableState<Boolean>,
    error: MutableState<String?>, list: MutableState<List<AdminBlacklistItem>?>,
) {
    // Unlike load in the tab, this marks "no error" with null instead of an empty string. Its list
    // holder is nullable, so null stays distinct from an empty result.
    scope.launch {
        loading.value = true; error.value = null
        when (val r = repo.getBlacklist()) {
            is ApiResult.Success -> list.value = r.data
            is ApiResult.Error -> error.value = r.message
        }
        // Runs after either branch, so both success and error end the loading state.
        loading.value = false
    }
}

// Row body of one entry: IP, user and reason, with a delete button that only arms the confirm.
internal fun AdminBlacklistItemActions(confirmId: MutableState<Int?>, item: AdminBlacklistItem): @Composable () -> Unit = {
    Row(modifier = Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
        // A weight of 1 gives the text all the remaining width and pushes the delete button to the
        // row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text("${item.ip} ${item.userId ?: ""}")
            Text(item.reason, style = MaterialTheme.typography.bodySmall)
        }
        // Only writes the id. Whoever reads confirmId decides what follows, as the tab's dialog
        // does.
        TextButton(onClick = { confirmId.value = item.id }) { Text("删除") }
    }
}
