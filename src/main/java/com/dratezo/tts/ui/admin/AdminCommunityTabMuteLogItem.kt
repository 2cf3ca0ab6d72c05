/*
 * Renders one mute log entry as a card in a lazy list. The card shows the user id, a username
 * button, an optional reason, the duration and admin id, and an unmute button. Tapping the
 * username fills the shared mute dialog state for that user. Unmuting runs in the given scope; on
 * success the log list is reloaded, and on error the message goes to msg.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dratezo.tts.data.model.AdminMuteLog
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.CommunityAdminRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun LazyItemScope.AdminCommunityTabMuteLogItem(
    items: List<AdminMuteLog>,
    muteTarget: MutableState<Int?>,
    muteName: MutableState<String>,
    muteDays: MutableState<String>,
    muteDialogMsg: MutableState<String>,
    scope: CoroutineScope,
    repo: CommunityAdminRepository,
    muteLoading: MutableState<Boolean>,
    msg: MutableState<String>,
    mutePage: androidx.compose.runtime.MutableIntState,
    muteSearch: MutableState<String>,
    muteLogs: MutableState<List<AdminMuteLog>>,
    muteTotal: androidx.compose.runtime.MutableIntState, index: Int) {
        // items[index] throws if index is out of range, so index must come from the same list that
        // the lazy list was sized from.
        val log = items[index]
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = MaterialTheme.shapes.small,
            color = MaterialTheme.colorScheme.surfaceVariant,
        ) {
            Column(Modifier.padding(8.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("ID ${log.userId}", style = MaterialTheme.typography.labelMedium)
                    // Prefills the mute state for this user and resets the days and dialog
                    // message, so values typed for an earlier target are not reused.
                    TextButton(onClick = {
                        muteTarget.value = log.userId
                        muteName.value = log.username
                        muteDays.value = ""
                        muteDialogMsg.value = ""
                    }) { Text(log.username) }
                }
                // The reason line appears only when the log has one; a null reason adds no row.
                log.reason?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                // Duration and admin id are shown exactly as stored in the log, with no unit
                // conversion.
                Text(
                    "禁言 ${log.durationDays} 天，管理员 ID=${log.adminId}",
                    style = MaterialTheme.typography.labelSmall,
                )
                Row {
                    TextButton(onClick = {
                        scope.launch {
                            // Unmute is addressed by the logged user id.
                            val r = repo.unmuteUser(log.userId)
                            // On success the list is reloaded using the current page and search.
                            // On error only msg is set, and the displayed list stays unchanged.
                            if (r is ApiResult.Success) {
                                loadMuteLogs(scope, repo, muteLoading, msg, mutePage, muteSearch, muteLogs, muteTotal)
                            } else if (r is ApiResult.Error) {
                                msg.value = r.message
                            }
                        }
                    }) { Text("解除禁言", color = MaterialTheme.colorScheme.primary) }
                }
            }
        }
    }
