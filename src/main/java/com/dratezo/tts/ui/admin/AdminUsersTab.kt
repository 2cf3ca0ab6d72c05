/*
 * Renders an admin screen that searches and lists users and opens dialogs to adjust points, delete
 * a user, set a daily spending limit, ban or unban, and view login IPs. All state is remembered
 * Compose state inside AdminUsersTab. Each dialog appears only when its show flag is true and its
 * target user is non-null, and the row buttons set both. Repository calls run in coroutines on the
 * passed scope, and successful changes rerun loadUsers so the list follows the server. The
 * top-level loadUsers and loadUserIps take the state holders as parameters and write their results
 * back into the state the composable reads.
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
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.dratezo.tts.data.model.AdminUserIp
import com.dratezo.tts.data.model.UserInfo
import com.dratezo.tts.data.repository.AdminRepository
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.theme.getPurplePrimary

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 用户管理 Tab：
 *  - 分页搜索
 *  - 调整积分
 *  - 删除用户
 *  - 查看登录 IP 历史
 *  - 调整每日消费限额 daily_limit_override（null=默认档位，0=禁止消费，正整数=自定义）
 *  - 封禁 / 解除封禁（bannedUntil > 0 视为封禁中）
 */
@Composable
fun AdminUsersTab(repo: AdminRepository, scope: CoroutineScope) {
    // Typing here does not refetch by itself. The text is read only when loadUsers runs, which
    // happens on first composition, on refresh, and after a successful change.
    val search = remember { mutableStateOf("") }
    // This starts at 1 and is passed to adminUsers on every load. Refresh sets it back to 1.
    val page = remember { mutableIntStateOf(1) }
    val users = remember { mutableStateOf<List<UserInfo>>(emptyList()) }
    val total = remember { mutableIntStateOf(0) }
    val isLoading = remember { mutableStateOf(false) }
    // An empty string means no error. Any non-empty text takes the place of the list on screen,
    // even when users still holds earlier rows.
    val error = remember { mutableStateOf("") }

    // 积分弹窗
    val pointsTarget = remember { mutableStateOf<UserInfo?>(null) }
    // Holds the raw text of the points amount. The row button clears it, together with the reason,
    // on every open, so input typed for one user does not carry over to the next.
    val addPoints = remember { mutableStateOf("") }
    val addReason = remember { mutableStateOf("") }
    val showPointsDialog = remember { mutableStateOf(false) }

    // 删除确认
    val deleteTarget = remember { mutableStateOf<UserInfo?>(null) }
    val showDeleteConfirm = remember { mutableStateOf(false) }

    // IP 历史
    val ipsTarget = remember { mutableStateOf<UserInfo?>(null) }
    val ipsList = remember { mutableStateOf<List<AdminUserIp>>(emptyList()) }
    // Holds three kinds of text: the loading text, the no-records text, or the repository error
    // message. An empty value hides the line.
    val ipsMsg = remember { mutableStateOf("") }
    val showIpsDialog = remember { mutableStateOf(false) }

    // 限额弹窗
    val limitTarget = remember { mutableStateOf<UserInfo?>(null) }
    val limitInput = remember { mutableStateOf("") }
    val limitMsg = remember { mutableStateOf("") }
    val showLimitDialog = remember { mutableStateOf(false) }

    // 封禁弹窗
    val banTarget = remember { mutableStateOf<UserInfo?>(null) }
    // Defaults to "30" and is reset to "30" each time the ban dialog opens.
    val banDays = remember { mutableStateOf("30") }
    val banMsg = remember { mutableStateOf("") }
    val showBanDialog = remember { mutableStateOf(false) }

    // These local wrappers bind the state holders so callbacks can simply call loadUsers(). The
    // inner call resolves to the top-level function because its argument list differs.
    fun loadUsers() = loadUsers(scope, repo, isLoading, error, search, page, users)

    // Gives each row a one-argument way to open the IP dialog for its user.
    fun loadUserIps(u: UserInfo) = loadUserIps(scope, repo, ipsTarget, ipsList, ipsMsg, showIpsDialog, u)

    // Keyed on Unit, this runs once when the tab enters composition and not on later
    // recompositions.
    LaunchedEffect(Unit) { loadUsers() }

    Column(modifier = Modifier.fillMaxSize()) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(value = search.value, onValueChange = { search.value = it },
                label = { Text("搜索") }, modifier = Modifier.weight(1f), singleLine = true)
            Spacer(Modifier.width(8.dp))
            // Resets to page 1 before reloading, so a changed search always starts from the first
            // page.
            IconButton(onClick = { page.intValue = 1; loadUsers() }) { Text("刷新") }
        }
        Spacer(Modifier.height(8.dp))

        // The branches are checked in order: loading, then error, then empty list. When page 1
        // comes back empty, loadUsers sets "暂无用户数据" as the error, so that text shows instead of
        // the "暂无用户" box.
        if (isLoading.value) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = getPurplePrimary())
        } else if (error.value.isNotEmpty()) {
            Text(text = error.value, modifier = Modifier.padding(8.dp), color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
        } else if (users.value.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("暂无用户", color = MaterialTheme.colorScheme.outline)
            }
        } else {
            LazyColumn(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // Keying rows by id keeps each row's identity across reloads. LazyColumn throws if
                // two users share an id.
                items(users.value, key = { it.id }) { u ->
                    val banned = u.bannedUntil > 0
                    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp),
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)) {
                        Column(modifier = Modifier.padding(12.dp)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(u.username, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurface, modifier = Modifier.weight(1f))
                                // Any bannedUntil above 0 counts as banned, whether or not that
                                // time has passed. The label shows the end time through formatTs.
                                if (banned) {
                                    Text("封禁至 ${formatTs(u.bannedUntil)}", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.labelSmall)
                                } else {
                                    Text("正常", color = getPurplePrimary(), style = MaterialTheme.typography.labelSmall)
                                }
                            }
                            Spacer(Modifier.height(4.dp))
                            Text("积分: ${u.points}", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.bodySmall)
                            Row(modifier = Modifier.padding(top = 4.dp)) {
                                OutlinedButton(onClick = { pointsTarget.value = u; addPoints.value = ""; addReason.value = ""; showPointsDialog.value = true }) { Text("积分") }
                                Spacer(Modifier.width(6.dp))
                                OutlinedButton(onClick = { deleteTarget.value = u; showDeleteConfirm.value = true },
                                    colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error)) { Text("删除") }
                                Spacer(Modifier.width(6.dp))
                                // Pre-fills the field with the current override. A null override
                                // shows an empty field, and submitting it unchanged sends null
                                // again.
                                OutlinedButton(onClick = { limitTarget.value = u; limitInput.value = u.dailyLimitOverride?.toString() ?: ""; limitMsg.value = ""; showLimitDialog.value = true }) { Text("限额") }
                                Spacer(Modifier.width(6.dp))
                                // One button serves both directions. The dialog picks ban or unban
                                // from bannedUntil on the user captured here.
                                OutlinedButton(onClick = { banTarget.value = u; banDays.value = "30"; banMsg.value = ""; showBanDialog.value = true },
                                    colors = ButtonDefaults.outlinedButtonColors(contentColor = if (banned) getPurplePrimary() else MaterialTheme.colorScheme.error)) {
                                    Text(if (banned) "解封" else "封禁")
                                }
                                Spacer(Modifier.width(6.dp))
                                OutlinedButton(onClick = { loadUserIps(u) }) { Text("IP") }
                            }
                        }
                    }
                }
            }
        }
    }

    // 积分弹窗
    if (showPointsDialog.value && pointsTarget.value != null) {
        // The null check in the if above makes this !! succeed for this composition pass.
        val t = pointsTarget.value!!
        AlertDialog(onDismissRequest = { showPointsDialog.value = false },
            title = { Text("调整积分 - ${t.username}") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("当前: ${t.points} 积分", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.bodySmall)
                    OutlinedTextField(value = addPoints.value, onValueChange = { addPoints.value = it }, label = { Text("正数=增加 / 负数=扣减") }, singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
                    OutlinedTextField(value = addReason.value, onValueChange = { addReason.value = it }, label = { Text("原因（可选）") }, singleLine = true)
                }
            },
            confirmButton = {
                // An empty or zero amount is refused by AddPointsConfirm and sends nothing.
                Button(onClick = AddPointsConfirm(scope, showPointsDialog, repo, t, addPoints, addReason, isLoading, error, search, page, users), colors = ButtonDefaults.buttonColors(containerColor = getPurplePrimary())) { Text("确定") }
            },
            dismissButton = { TextButton(onClick = { showPointsDialog.value = false }) { Text("取消") } })
    }

    // 删除确认
    if (showDeleteConfirm.value && deleteTarget.value != null) {
        val t = deleteTarget.value!!
        AlertDialog(onDismissRequest = { showDeleteConfirm.value = false },
            title = { Text("删除用户") },
            text = { Text("确定删除用户 ${t.username}？此操作不可撤销。") },
            confirmButton = {
                Button(onClick = {
                    scope.launch {
                        // The dialog closes right after the coroutine is launched, before the
                        // delete finishes. An Error puts its message into error, which replaces
                        // the list. Any other result reloads the users.
                        when (val r = repo.deleteUser(t.id)) {
                            is ApiResult.Error -> error.value = r.message
                            else -> loadUsers()
                        }
                    }
                    showDeleteConfirm.value = false
                }, colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)) { Text("确定") }
            },
            dismissButton = { TextButton(onClick = { showDeleteConfirm.value = false }) { Text("取消") } })
    }

    // IP 历史弹窗
    if (showIpsDialog.value && ipsTarget.value != null) {
        // t is the user whose IPs were last requested; loadUserIps sets this target before it
        // opens the dialog.
        val t = ipsTarget.value!!
        AlertDialog(onDismissRequest = { showIpsDialog.value = false },
            title = { Text("登录 IP - ${t.username}") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    if (ipsMsg.value.isNotEmpty()) Text(ipsMsg.value, color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.bodySmall)
                    if (ipsList.value.isNotEmpty()) {
                        // Each line shows the IP and at most the first 16 characters of lastLogin.
                        // Shorter strings are shown whole.
                        ipsList.value.forEach { r ->
                            Text("${r.ip}  ·  ${r.lastLogin.take(16)}", color = MaterialTheme.colorScheme.onBackground, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
            },
            confirmButton = { TextButton(onClick = { showIpsDialog.value = false }) { Text("关闭") } })
    }

    // 限额弹窗
    if (showLimitDialog.value && limitTarget.value != null) {
        val t = limitTarget.value!!
        AlertDialog(onDismissRequest = { showLimitDialog.value = false },
            title = { Text("每日限额 - ${t.username}") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Maps the override to a label: null becomes the default tier, 0 means
                    // spending is blocked, and any other n becomes "n/日", for example 50 gives
                    // "50/日".
                    val cur = t.dailyLimitOverride.let { if (it == null) "默认档位" else if (it == 0) "禁止消费" else "$it/日" }
                    Text("当前: $cur", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.bodySmall)
                    OutlinedTextField(value = limitInput.value, onValueChange = { limitInput.value = it }, label = { Text("留空=默认档位 / 0=禁止消费 / 正整数=自定义限额") }, singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
                    if (limitMsg.value.isNotEmpty()) Text(limitMsg.value, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                }
            },
            confirmButton = {
                Button(onClick = {
                    val s = limitInput.value.trim()
                    val v = s.toIntOrNull()
                    if (s.isNotEmpty() && v == null) {
                        // Input is trimmed first. Blank input gives v = null, which is sent to
                        // clear the override. Text that does not parse, such as "abc" or "1.5",
                        // stops here with a message and sends nothing. "-5" parses and is sent as
                        // -5.
                        limitMsg.value = "请输入数字（留空=恢复默认）"
                        return@Button
                    }
                    scope.launch {
                        // On Error the dialog stays open and shows the message. On Success the
                        // list reloads and the dialog closes.
                        when (val r = repo.adminSetDailyLimit(t.id, v)) {
                            is ApiResult.Success -> {
                                limitMsg.value = "已保存"
                                loadUsers()
                                showLimitDialog.value = false
                            }
                            is ApiResult.Error -> limitMsg.value = r.message
                        }
                    }
                }, colors = ButtonDefaults.buttonColors(containerColor = getPurplePrimary())) { Text("确定") }
            },
            dismissButton = { TextButton(onClick = { showLimitDialog.value = false }) { Text("取消") } })
    }

    // 封禁弹窗
    if (showBanDialog.value && banTarget.value != null) {
        val t = banTarget.value!!
        // Computed from the user captured when the dialog opened. It does not change while the
        // dialog is open, even after the list reloads.
        val banned = t.bannedUntil > 0
        AlertDialog(onDismissRequest = { showBanDialog.value = false },
            title = { Text(if (banned) "解除封禁 - ${t.username}" else "封禁 - ${t.username}") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    if (banned) {
                        Text("该用户当前处于封禁状态（至 ${formatTs(t.bannedUntil)}），确定解除封禁？",
                            color = MaterialTheme.colorScheme.onBackground, style = MaterialTheme.typography.bodySmall)
                    } else {
                        OutlinedTextField(value = banDays.value, onValueChange = { banDays.value = it }, label = { Text("封禁天数") }, singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
                    }
                    if (banMsg.value.isNotEmpty()) Text(banMsg.value, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                }
            },
            confirmButton = {
                Button(onClick = {
                    scope.launch {
                        // Unbans when banned. Otherwise the days text is parsed, and blank or
                        // non-numeric input falls back to 30: "7" sends 7, "abc" sends 30, and "0"
                        // or "-1" is sent as typed.
                        val r = if (banned) repo.adminUnbanUser(t.id)
                        else repo.adminBanUser(t.id, banDays.value.toIntOrNull() ?: 30)
                        when (r) {
                            is ApiResult.Success -> { banMsg.value = if (banned) "已解除" else "已封禁"; loadUsers(); showBanDialog.value = false }
                            is ApiResult.Error -> banMsg.value = r.message
                        }
                    }
                }, colors = ButtonDefaults.buttonColors(containerColor = if (banned) getPurplePrimary() else MaterialTheme.colorScheme.error)) {
                    Text(if (banned) "解除封禁" else "封禁")
                }
            },
            dismissButton = { TextButton(onClick = { showBanDialog.value = false }) { Text("取消") } })
    }
}

/**
 * Turns loading on and clears the error, then fetches the current search and page. Success
 * replaces the whole list; an empty first page also sets a message so the screen explains the
 * emptiness. Error stores its message and leaves the old list in place. The else branch covers any
 * other ApiResult and changes nothing. Loading is turned off once the when finishes.
 */
internal fun loadUsers(
    scope: CoroutineScope, repository: AdminRepository, isLoadingState: MutableState<Boolean>, errorMsgState: MutableState<String>,
    searchTextState: MutableState<String>, pageState: MutableIntState, usersState: MutableState<List<UserInfo>>,
) {
    scope.launch {
        isLoadingState.value = true; errorMsgState.value = ""
        when (val r = repository.adminUsers(searchTextState.value, pageState.intValue)) {
            is ApiResult.Success -> { usersState.value = r.data; if (r.data.isEmpty() && pageState.intValue == 1) errorMsgState.value = "暂无用户数据" }
            is ApiResult.Error -> errorMsgState.value = r.message; else -> {}
        }
        isLoadingState.value = false
    }
}

/**
 * The type bound lets the caller pass a MutableState<UserInfo?> as the target holder. The user
 * parameter, typed T & Any, is always non-null, so u.id needs no null check.
 */
internal fun <T : UserInfo?> loadUserIps(
    scope: CoroutineScope, repository: AdminRepository, ipsTargetState: MutableState<T>, userIpsState: MutableState<List<AdminUserIp>>,
    ipsMsgState: MutableState<String>, showIpsDialogState: MutableState<Boolean>, user: T & Any,
) {
    val u = user
    scope.launch {
        // The target, an empty list, the loading text and the show flag are all set before the
        // request. The dialog therefore opens at once, and any earlier user's rows are cleared.
        ipsTargetState.value = u
        userIpsState.value = emptyList()
        ipsMsgState.value = "加载中..."
        showIpsDialogState.value = true
        val r = repository.getUserIps(u.id)
        // If another user's IPs were requested while this call was pending, the target has changed
        // and this result is dropped. Without this check, a slow reply for user A could fill the
        // dialog now showing user B.
        if (ipsTargetState.value?.id != u.id) return@launch
        when (r) {
            is ApiResult.Success -> { userIpsState.value = r.data; ipsMsgState.value = if (r.data.isEmpty()) "该用户暂无登录 IP 记录" else "" }
            is ApiResult.Error -> ipsMsgState.value = r.message
        }
    }
}

// 弹窗状态的存取
internal fun <T> setPointsTarget(state: MutableState<T>, value: T) { state.value = value }
internal fun <T> setDeleteTarget(state: MutableState<T>, value: T) { state.value = value }
internal fun <T> setLimitTarget(state: MutableState<T>, value: T) { state.value = value }
internal fun <T> setBanTarget(state: MutableState<T>, value: T) { state.value = value }
/**
 * Each setter writes the given value into the passed state holder. Any composable reading that
 * state then recomposes. getLimitValue returns the current text unchanged.
 */
internal fun setAddPoints(state: MutableState<String>, value: String) { state.value = value }
internal fun setAddReason(state: MutableState<String>, value: String) { state.value = value }
internal fun getLimitValue(state: MutableState<String>): String = state.value
internal fun setLimitValue(state: MutableState<String>, value: String) { state.value = value }
internal fun setLimitMsg(state: MutableState<String>, value: String) { state.value = value }
internal fun setBanDays(state: MutableState<String>, value: String) { state.value = value }
internal fun setBanMsg(state: MutableState<String>, value: String) { state.value = value }
internal fun setShowPointsDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setShowDeleteConfirm(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setShowIpsDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setShowLimitDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setShowBanDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/**
 * Zero and negative values give an empty string, which matches the banned test in the rows using
 * bannedUntil > 0.
 */
private fun formatTs(ts: Long): String {
    if (ts <= 0) return ""
    return try {
        // The input is taken as seconds and multiplied by 1000 for Date. For example,
        // 1,700,000,000 becomes 1,700,000,000,000 ms, formatted to the minute in the device's
        // default locale and time zone. Any exception during formatting yields an empty string.
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(ts * 1000))
    } catch (e: Exception) { "" }
}
