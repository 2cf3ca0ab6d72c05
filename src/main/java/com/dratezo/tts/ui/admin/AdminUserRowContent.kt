/*
 * Draws one row of the admin user list: a text column with the user's name, badges, email, points
 * and dates, followed by five icon buttons. The row keeps no state of its own. Each button writes
 * into `MutableState` holders passed in by the caller: it sets a target user, clears or pre-fills
 * dialog inputs and turns on a show flag, which the caller's dialogs then read. Only the IP button
 * calls the repository. It launches on the given scope and writes the result back into `userIps`
 * or `ipsMsg`.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratezo.tts.data.model.AdminUserIp
import com.dratezo.tts.data.model.UserInfo
import com.dratezo.tts.data.repository.AdminRepository
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.theme.purplePrimary

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 用户列表行内容 */

@Composable
internal fun AdminUserRowContent(
    pointsTarget: MutableState<UserInfo?>,
    user: UserInfo,
    addPoints: MutableState<String>,
    addReason: MutableState<String>,
    showPointsDialog: MutableState<Boolean>,
    deleteTarget: MutableState<UserInfo?>,
    showDeleteConfirm: MutableState<Boolean>,
    limitTarget: MutableState<UserInfo?>,
    limitValue: MutableState<String>,
    limitMsg: MutableState<String>,
    showLimitDialog: MutableState<Boolean>,
    banTarget: MutableState<UserInfo?>,
    banDays: MutableState<String>,
    banMsg: MutableState<String>,
    showBanDialog: MutableState<Boolean>,
    scope: CoroutineScope,
    repo: AdminRepository,
    ipsTarget: MutableState<UserInfo?>,
    userIps: MutableState<List<AdminUserIp>>,
    ipsMsg: MutableState<String>,
    showIpsDialog: MutableState<Boolean>,) {
        Row(
            modifier = Modifier.padding(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives the text column all width left over after the fixed 32dp buttons, so
            // the buttons stay at the right edge however long the text is.
            Column(Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("#${user.id} ${user.username}", color = MaterialTheme.colorScheme.onBackground, fontWeight = FontWeight.Medium)
                    // The role check is an exact, case-sensitive string match, so only the value
                    // "admin" shows this badge.
                    if (user.role == "admin") {
                        Spacer(Modifier.width(4.dp))
                        Surface(shape = MaterialTheme.shapes.extraSmall, color = purplePrimary.copy(alpha = 0.15f)) {
                            Text("admin", Modifier.padding(horizontal = 4.dp, vertical = 1.dp), fontSize = 9.sp, color = purplePrimary)
                        }
                    }
                    if (user.isVip) {
                        Spacer(Modifier.width(4.dp))
                        Surface(shape = MaterialTheme.shapes.extraSmall, color = Color(0xFFFFD54F).copy(alpha = 0.3f)) {
                            Text("VIP", Modifier.padding(horizontal = 4.dp, vertical = 1.dp), fontSize = 9.sp, color = Color(0xFFFF8F65))
                        }
                    }
                }
                // Email and points share one line, with points shown as the raw number from
                // `UserInfo`.
                Text("${user.email} · ${user.points} 积分",
                    color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.bodySmall)
                // 限额 / 封禁标记
                if (user.dailyLimitOverride != null || user.bannedUntil > 0) {
                    // This spacer is inside the condition, so a row with neither a limit nor a ban
                    // adds no extra gap.
                    Spacer(Modifier.height(2.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        if (user.dailyLimitOverride != null) {
                            Surface(shape = MaterialTheme.shapes.extraSmall, color = purplePrimary.copy(alpha = 0.12f)) {
                                Text(
                                    "限额: ${user.dailyLimitOverride}/天",
                                    Modifier.padding(horizontal = 4.dp, vertical = 1.dp),
                                    fontSize = 9.sp, color = purplePrimary
                                )
                            }
                        }
                        // Any positive `bannedUntil` counts as banned. The value is not compared
                        // with the current time here, so the badge shows for every positive value.
                        if (user.bannedUntil > 0) {
                            // The gap is added only when the limit badge comes before this one, so
                            // a lone ban badge has no leading space.
                            if (user.dailyLimitOverride != null) Spacer(Modifier.width(4.dp))
                            Surface(shape = MaterialTheme.shapes.extraSmall, color = MaterialTheme.colorScheme.error.copy(alpha = 0.12f)) {
                                Text(
                                    "已封禁",
                                    Modifier.padding(horizontal = 4.dp, vertical = 1.dp),
                                    fontSize = 9.sp, color = MaterialTheme.colorScheme.error
                                )
                            }
                        }
                    }
                }
                // 注册时间 + 最后活跃
                val regDate = user.createdAt.take(10)
                // `take(10)` and `take(16)` keep at most the first 10 and 16 characters; shorter
                // strings are kept whole. An empty `lastActive` shows the placeholder text
                // instead.
                val lastActive = user.lastActive.take(16)
                Text(
                    "注册: $regDate · 活跃: ${if (lastActive.isEmpty()) "暂无" else lastActive}",
                    color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall
                )
            }
            // This acts as a toggle. Pressing it on the row that is already the points target
            // clears the target; otherwise this user becomes the target. The inputs are cleared
            // either way, and the dialog flag follows whether a target remains. For example, with
            // user 7 targeted, pressing row 7 hides the dialog, while pressing row 8 retargets to
            // user 8 and shows it.
            IconButton(
                onClick = {
                    pointsTarget.value = if (pointsTarget.value?.id == user.id) null else user
                    addPoints.value = ""; addReason.value = ""
                    showPointsDialog.value = pointsTarget.value != null
                },
                modifier = Modifier.size(32.dp),
                content = { Icon(Icons.Filled.AddCircle, "积分", Modifier.size(16.dp), tint = MaterialTheme.colorScheme.primary) }
            )
            // Only the target and the confirmation flag are set. This row does not call the
            // repository to delete.
            IconButton(
                onClick = { deleteTarget.value = user; showDeleteConfirm.value = true },
                modifier = Modifier.size(32.dp),
                content = { Icon(Icons.Filled.Delete, "删除", Modifier.size(16.dp), tint = MaterialTheme.colorScheme.error.copy(alpha = 0.7f)) }
            )
            // The old IP list and message are cleared before the dialog opens, so a previous
            // user's addresses are not shown while the new request runs.
            IconButton(
                onClick = {
                    ipsTarget.value = user
                    userIps.value = listOf()
                    ipsMsg.value = ""
                    showIpsDialog.value = true
                    scope.launch {
                        val r = repo.getUserIps(user.id)
                        // If the IP target changed to another user, or to null, while the request
                        // was running, the result is dropped. Otherwise a late response could fill
                        // the dialog with the wrong user's IPs.
                        if (ipsTarget.value?.id != user.id) return@launch
                        // An empty error message is replaced with a fixed fallback so the dialog
                        // always has text to show on failure.
                        when (r) {
                            is ApiResult.Success -> userIps.value = r.data
                            is ApiResult.Error -> ipsMsg.value = r.message.ifEmpty { "获取失败" }
                        }
                    }
                },
                modifier = Modifier.size(32.dp),
                content = { Icon(Icons.Filled.Language, "IP", Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant) }
            )
            // The limit input is pre-filled with the current override as text, or left empty when
            // the user has none. Any earlier message is cleared.
            IconButton(
                onClick = {
                    limitTarget.value = user; limitValue.value = user.dailyLimitOverride?.toString() ?: ""
                    limitMsg.value = ""; showLimitDialog.value = true
                },
                modifier = Modifier.size(32.dp),
                content = { Icon(Icons.Filled.Tune, "限额", Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant) }
            )
            // Days and message are reset on every open. The icon switches to an open lock with the
            // error tint when `bannedUntil` is positive, but the same dialog flag is set in both
            // cases.
            IconButton(
                onClick = { banTarget.value = user; banDays.value = ""; banMsg.value = ""; showBanDialog.value = true },
                modifier = Modifier.size(32.dp),
                content = {
                    val icon = if (user.bannedUntil > 0) Icons.Filled.LockOpen else Icons.Filled.Lock
                    val color = if (user.bannedUntil > 0) MaterialTheme.colorScheme.error
                               else MaterialTheme.colorScheme.onSurfaceVariant
                    Icon(icon, "封禁", Modifier.size(16.dp), tint = color)
                }
            )
        }
    }
