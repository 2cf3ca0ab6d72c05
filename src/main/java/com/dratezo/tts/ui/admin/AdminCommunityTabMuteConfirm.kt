/*
 * Checks the mute-days text from the dialog, then mutes the target user in a coroutine. On success
 * it reloads the mute log list; on failure it shows the error. Bad day input is reported in the
 * dialog message, while request errors go to the shared msg state.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.model.AdminMuteLog
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.CommunityAdminRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class AdminCommunityTabMuteConfirm(
    private val scope: CoroutineScope,
    private val muteDays: MutableState<String>,
    private val muteDialogMsg: MutableState<String>,
    private val muteTarget: MutableState<Int?>,
    private val repo: CommunityAdminRepository,
    private val targetId: Int,
    private val muteLoading: MutableState<Boolean>,
    private val msg: MutableState<String>,
    private val mutePage: MutableIntState,
    private val muteSearch: MutableState<String>,
    private val muteLogs: MutableState<List<AdminMuteLog>>,
    private val muteTotal: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        val d = muteDays.value.trim().toIntOrNull()
        // Accepts whole days from 0 to 3650. For example, "7 " trims to 7 and passes, while "-1"
        // or "abc" set the hint and return without any request.
        if (d == null || d < 0 || d > 3650) {
            muteDialogMsg.value = "请输入 0-3650 的天数"
            return
        }
        // Clears the target before the request starts. targetId was captured at construction, so
        // the launched call does not read muteTarget.
        muteTarget.value = null
        scope.launch {
            val r = repo.muteUser(targetId, d)
            if (r is ApiResult.Success) {
                // The reload runs only after a successful mute, so the list shows the new entry
                // from the server.
                loadMuteLogs(scope, repo, muteLoading, msg, mutePage, muteSearch, muteLogs, muteTotal)
            } else if (r is ApiResult.Error) {
                msg.value = r.message
            }
        }
    }
}
