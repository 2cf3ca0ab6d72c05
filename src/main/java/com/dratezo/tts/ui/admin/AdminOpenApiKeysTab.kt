/*
 * Shows an admin screen that pages through API keys from the repository, filters them by a typed
 * keyword, and revokes a chosen key after the user confirms. All screen state lives in remembered
 * Compose state. A local loader runs the repository fetch on the IO dispatcher, then writes the
 * keys, the total and the page back, which recomposes both the list and the pager. Revocation goes
 * through a dialog driven by a nullable target: a row's button sets it, and a successful revoke
 * clears it and reloads the same page. A separate internal helper repeats the reload pattern
 * against state holders passed in by its caller.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.OpenApiKey
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.OpenApiRepository
import com.dratezo.tts.ui.theme.purplePrimary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * API Key 管理 tab：分页 + 关键词检索 + 吊销。
 */
@Composable
fun AdminOpenApiKeysTab() {
    val repo = AppServices.openApiRepo
    val scope = rememberCoroutineScope()
    var keys by remember { mutableStateOf<List<OpenApiKey>>(emptyList()) }
    // The page number is 1-based, and the loader assigns it only after a successful fetch, so a
    // failed request leaves the pager on the page it was already showing.
    var page by remember { mutableIntStateOf(1) }
    var total by remember { mutableIntStateOf(0) }
    var keyword by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }
    var errorMsg by remember { mutableStateOf("") }
    // While this is non-null, the confirmation dialog at the bottom of the composable is shown for
    // this key.
    var revokeTarget by remember { mutableStateOf<OpenApiKey?>(null) }
    val pageSize = 20

    // The keyword is read when the coroutine runs, so editing the text field alone triggers no
    // fetch. Each call launches its own coroutine and nothing cancels earlier ones, so when calls
    // overlap, whichever finishes last sets the list.
    fun load(targetPage: Int = page) {
        scope.launch {
            loading = true
            errorMsg = ""
            // The fetch runs off the main thread, while the state writes happen back on the
            // composition's scope. On success, data is a pair of the page's keys and the total
            // count across all pages.
            when (val r = withContext(Dispatchers.IO) {
                repo.fetchKeys(targetPage, pageSize, keyword)
            }) {
                is ApiResult.Success -> {
                    keys = r.data.first
                    total = r.data.second
                    page = targetPage
                }
                is ApiResult.Error -> errorMsg = r.message
            }
            // This runs after either branch, so the spinner state is cleared on both success and
            // error.
            loading = false
        }
    }

    // The Unit key makes this run once, when the tab first enters composition.
    LaunchedEffect(Unit) { load(1) }

    // Kotlin integer division truncates toward zero, so the result is always at least 1. For
    // example, a total of 0 gives -1/20 = 0, then 0 + 1 = 1 page; 20 gives 19/20 = 0, so 1 page;
    // 21 gives 20/20 = 1, so 2 pages.
    val totalPages = ((total - 1) / pageSize).coerceAtLeast(0) + 1

    Column(modifier = Modifier.padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = keyword, onValueChange = { keyword = it },
                modifier = Modifier.weight(1f), placeholder = { Text("搜索 Key") }, singleLine = true,
                shape = MaterialTheme.shapes.medium
            )
            Spacer(Modifier.width(8.dp))
            // Searching restarts at page 1, because a new keyword can shrink the result set below
            // the current page.
            Button(onClick = { load(1) }, colors = ButtonDefaults.buttonColors(containerColor = purplePrimary)) { Text("搜索") }
        }
        if (errorMsg.isNotEmpty()) Text(errorMsg, modifier = Modifier.padding(top = 8.dp),
            color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)

        Spacer(Modifier.height(10.dp))

        // The spinner appears only when there is nothing yet to show. During a reload, the
        // previous rows stay on screen instead.
        if (loading && keys.isEmpty()) {
            Box(modifier = Modifier.fillMaxWidth().padding(40.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = purplePrimary)
            }
        } else if (keys.isNotEmpty()) {
            Column(modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each row's revoke callback captures its own key as the dialog target.
                keys.forEach { k -> KeyRow(k) { revokeTarget = k } }
            }
        } else {
            Text("暂无 Key", modifier = Modifier.padding(horizontal = 0.dp, vertical = 20.dp),
                color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.bodySmall)
        }

        Spacer(Modifier.height(10.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically) {
            // The onClick guard repeats the enabled check, so the page never drops below 1.
            TextButton(onClick = { if (page > 1) load(page - 1) }, enabled = page > 1) { Text("上一页") }
            Text("$page / $totalPages 页 · 共 $total 条",
                color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
            // The button is disabled on the last page computed from the total, so the loader never
            // requests past it.
            TextButton(onClick = { if (page < totalPages) load(page + 1) }, enabled = page < totalPages) { Text("下一页") }
        }
    }

    // 吊销确认弹框
    revokeTarget?.let { k ->
        AlertDialog(
            onDismissRequest = { revokeTarget = null },
            confirmButton = {
                Button(onClick = {
                    scope.launch {
                        // Revocation shares the loading flag and error text with the list, so its
                        // error appears above the list area.
                        loading = true; errorMsg = ""
                        // On success, clearing the target closes the dialog, and reloading the
                        // current page refreshes the row's status. On error, the dialog stays open
                        // and the message is shown on the screen behind it.
                        when (val r = withContext(Dispatchers.IO) { repo.revokeKey(k.id) }) {
                            is ApiResult.Success -> { revokeTarget = null; load(page) }
                            is ApiResult.Error -> { errorMsg = r.message }
                        }
                        loading = false
                    }
                }, colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)) { Text("吊销") }
            },
            dismissButton = {
                TextButton(onClick = { revokeTarget = null }) { Text("取消") }
            },
            title = { Text("吊销 Key") },
            text = { Text("确定要吊销「${k.name}」吗？吊销后该 Key 立即失效，不可恢复。") },
            containerColor = MaterialTheme.colorScheme.surface
        )
    }
}

@Composable
private fun KeyRow(key: OpenApiKey, onRevoke: () -> Unit) {
    // Any status other than exactly "active" is treated as revoked, both in the badge and in
    // whether the revoke button appears.
    val active = key.status == "active"
    Surface(modifier = Modifier.fillMaxWidth(), shape = MaterialTheme.shapes.medium, color = MaterialTheme.colorScheme.surfaceVariant) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(key.name, modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
                // Active keys get a badge in the card's own colour. Revoked keys get a faded
                // outline tint that sets them apart.
                Surface(shape = MaterialTheme.shapes.small, color = if (active) MaterialTheme.colorScheme.surfaceVariant else MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)) {
                    Text(if (active) "有效" else "已吊销", modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                        style = MaterialTheme.typography.labelSmall)
                }
            }
            Spacer(Modifier.height(6.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(key.keyPreview, modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.bodySmall)
                Text("余额 ${key.balance}", color = Color(0xFF7C3AED),
                    fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelMedium)
            }
            Spacer(Modifier.height(4.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("虚拟用户: ${key.virtualUsername}", modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
                Text(key.ownerUsername, color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
                // Only active keys can be revoked, so revoked rows show no button and cannot
                // reopen the dialog.
                if (active) {
                    Spacer(Modifier.width(10.dp))
                    TextButton(onClick = onRevoke, contentPadding = PaddingValues(0.dp)) { Text("吊销") }
                }
            }
        }
    }
}

// Reloads the current page of keys with the current keyword.
internal fun loadAdminOpenApiKeys(
    scope: CoroutineScope, page: MutableIntState, loading: MutableState<Boolean>, errorMsg: MutableState<String?>,
    repo: OpenApiRepository, pageSize: Int, keyword: MutableState<String>, keys: MutableState<List<OpenApiKey>>, total: MutableIntState,
) {
    // Unlike the in-composable loader, this helper leaves the page as the caller set it and only
    // writes keys and total. It signals "no error" with null rather than an empty string.
    scope.launch {
        loading.value = true; errorMsg.value = null
        // The keyword is passed as its state holder rather than as a string.
        when (val r = fetchKeysPage(repo, page.intValue, pageSize, keyword)) {
            is ApiResult.Success -> { keys.value = r.data.first; total.intValue = r.data.second }
            is ApiResult.Error -> errorMsg.value = r.message
        }
        // The loading flag is reset on both branches, as in the screen's own loader.
        loading.value = false
    }
}
