/*
 * Renders an admin tab that lists admins, grants admin rights to a typed account ID, and revokes
 * them after a confirmation dialog. All screen state lives in remembered MutableState values. The
 * list is fetched once when the tab first composes, and again after each successful grant or
 * revoke. Each network call runs in a coroutine on the caller-supplied scope: it raises the shared
 * loading flag, clears the error, and writes any ApiResult.Error message into the error text shown
 * above the list. The top-level loadAdmins takes the state holders themselves so it can update
 * them from outside the composable.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import com.dratezo.tts.data.model.AdminInfo
import com.dratezo.tts.data.repository.AdminRepository
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.theme.orangeAccent
import com.dratezo.tts.ui.theme.purplePrimary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun AdminAdminsTab(
    repo: AdminRepository,
    scope: CoroutineScope
) {
    // The list, loading and error states are kept as MutableState holders as well as delegated
    // vars, because loadAdmins below must receive the holders to write to them from its coroutine.
    val adminsState = remember { mutableStateOf<List<AdminInfo>>(emptyList()) }
    var admins by adminsState
    val loadingState = remember { mutableStateOf(false) }
    var loading by loadingState
    val errorState = remember { mutableStateOf("") }
    var error by errorState
    // Text typed into the account field; it is passed to grantAdmin exactly as typed, without
    // trimming.
    var newAccountId by remember { mutableStateOf("") }
    // Account ID awaiting revoke confirmation; null hides the dialog, and any value shows it for
    // that account.
    var revokeConfirm by remember { mutableStateOf<String?>(null) }

    // Local no-argument shortcut that binds this tab's scope, repository and state holders to the
    // top-level loadAdmins of the same name.
    fun loadAdmins() = loadAdmins(scope, repo, loadingState, errorState, adminsState)

    // Keyed on Unit, so this first fetch runs once when the tab enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        loadAdmins()
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // 授权输入卡片
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = MaterialTheme.colorScheme.surfaceVariant
        ) {
            Column(modifier = Modifier.padding(12.dp)) {
                Text("任命管理员（仅站长可操作）", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
                Spacer(modifier = Modifier.height(8.dp))
                OutlinedTextField(
                    value = newAccountId,
                    onValueChange = { newAccountId = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("账号 ID") },
                    singleLine = true
                )
                Spacer(modifier = Modifier.height(8.dp))
                Button(
                    onClick = {
                        if (newAccountId.isBlank()) {
                            // isBlank also rejects whitespace-only input; returning here sets the
                            // message without launching any request.
                            error = "请输入账号 ID"
                            return@Button
                        }
                        scope.launch {
                            loading = true
                            error = ""
                            // On failure the repository's message replaces the error; any other
                            // result kind leaves the list and input untouched.
                            when (val result = repo.grantAdmin(newAccountId)) {
                                is ApiResult.Success -> {
                                    // The field is cleared only on success, so a rejected ID stays
                                    // in place for another try; the reload then runs in its own
                                    // coroutine through loadAdmins.
                                    newAccountId = ""
                                    loadAdmins()
                                }
                                is ApiResult.Error -> error = result.message
                                else -> {}
                            }
                            // Reached after every branch, ending this request's progress bar; the
                            // reload launched above sets and clears the same flag on its own.
                            loading = false
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = purplePrimary)
                ) { Text("授权任命", fontWeight = FontWeight.SemiBold) }
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        // The progress bar and error text sit between the input card and the list, so both stay
        // visible whatever the list holds.
        if (loading) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = purplePrimary)
            Spacer(modifier = Modifier.height(8.dp))
        }

        if (error.isNotEmpty()) {
            Text(error, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            Spacer(modifier = Modifier.height(8.dp))
        }

        // The empty placeholder appears only when no load is running; during the first fetch the
        // progress bar shows above an empty list instead.
        if (admins.isEmpty() && !loading) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text("暂无管理员", color = MaterialTheme.colorScheme.outline)
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Rows are keyed by admin id so they keep their identity across reloads; Compose
                // requires these keys to be unique within the list.
                items(
                    items = admins,
                    key = { it.id }
                ) { admin ->
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp),
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(modifier = Modifier.weight(1f)) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Text(admin.accountId, fontWeight = FontWeight.SemiBold, maxLines = 1)
                                    Spacer(modifier = Modifier.width(6.dp))
                                    Surface(
                                        shape = RoundedCornerShape(4.dp),
                                        color = when {
                                            // Site admin is tested before task admin, so an
                                            // account flagged as both gets the site-admin look;
                                            // the label text and its colour below use the same
                                            // order.
                                            admin.isSiteAdmin -> purplePrimary.copy(alpha = 0.15f)
                                            admin.isTaskAdmin -> orangeAccent.copy(alpha = 0.15f)
                                            else -> MaterialTheme.colorScheme.outline.copy(alpha = 0.1f)
                                        }
                                    ) {
                                        Text(
                                            when {
                                                admin.isSiteAdmin -> "站长"
                                                admin.isTaskAdmin -> "任命"
                                                else -> "用户"
                                            },
                                            style = MaterialTheme.typography.labelSmall,
                                            color = when {
                                                admin.isSiteAdmin -> purplePrimary
                                                admin.isTaskAdmin -> orangeAccent
                                                else -> MaterialTheme.colorScheme.outline
                                            },
                                            modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp)
                                        )
                                    }
                                }
                                // The granter and grant-time lines appear only when their strings
                                // are non-empty, so accounts without that data show just the ID
                                // and badge.
                                if (admin.granter.isNotEmpty()) {
                                    Text("授权人: ${admin.granter}", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline)
                                }
                                if (admin.grantedAt.isNotEmpty()) {
                                    // take(19) keeps at most the first 19 characters, so a
                                    // 24-character value loses its last 5, and every T becomes a
                                    // space; a shorter string is kept whole rather than failing.
                                    Text(admin.grantedAt.take(19).replace("T", " "), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline)
                                }
                            }
                            // Site admins get no revoke button, so the dialog can never be opened
                            // for them from this list.
                            if (!admin.isSiteAdmin) {
                                TextButton(onClick = { revokeConfirm = admin.accountId }) {
                                    Text("撤销", color = MaterialTheme.colorScheme.error)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // 撤销确认
    revokeConfirm?.let { accId ->
        AlertDialog(
            onDismissRequest = { revokeConfirm = null },
            confirmButton = {
                Button(
                    onClick = {
                        scope.launch {
                            // The dialog is closed right after this launch without waiting for the
                            // result; accId was captured from revokeConfirm, so the request still
                            // targets the right account, and any failure shows up in the error
                            // text.
                            loading = true
                            error = ""
                            when (val result = repo.revokeAdmin(accId)) {
                                is ApiResult.Success -> loadAdmins()
                                is ApiResult.Error -> error = result.message
                                else -> {}
                            }
                            loading = false
                        }
                        revokeConfirm = null
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
                ) { Text("确认撤销") }
            },
            dismissButton = {
                TextButton(onClick = { revokeConfirm = null }) { Text("取消") }
            },
            title = { Text("撤销管理员") },
            text = { Text("确定撤销 $accId 的管理员权限吗？") },
            containerColor = MaterialTheme.colorScheme.surface
        )
    }
}

/**
 * Fetches the admin list in a coroutine on the given scope and writes the outcome into the
 * supplied holders. The list is replaced only on success; on error the previous list stays on
 * screen with the message shown. The loading flag is set for the duration of the request and
 * cleared afterwards, whichever branch ran.
 */
internal fun loadAdmins(
    scope: CoroutineScope, repo: AdminRepository, loading: MutableState<Boolean>,
    error: MutableState<String>, list: MutableState<List<AdminInfo>>,
) {
    scope.launch {
        loading.value = true
        // Cleared before each request so an old message does not outlive a new attempt.
        error.value = ""
        when (val result = repo.getAdmins()) {
            is ApiResult.Success -> list.value = result.data
            is ApiResult.Error -> error.value = result.message
        }
        loading.value = false
    }
}
