/*
 * Click handler for one AdminMuteLog: on invoke it hands runOp the message state, a
 * LoadMuteLogsAction built from the same state holders, and a suspend block that mutes the log's
 * user through MuteUserAction.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.AdminMuteLog
import com.dratezo.tts.data.repository.CommunityAdminRepository
import kotlinx.coroutines.CoroutineScope

internal class MuteUserClickAction(
    private val scope: CoroutineScope,
    private val repo: CommunityAdminRepository,
    private val muteLoading: MutableState<Boolean>,
    private val msg: MutableState<String>,
    private val mutePage: MutableIntState,
    private val muteSearch: MutableState<String>,
    private val muteLogs: MutableState<List<AdminMuteLog>>,
    private val muteTotal: MutableIntState,
    private val log: AdminMuteLog
) : () -> Unit {
    override fun invoke() {
        // A new MuteUserAction is built on each click, and the block returns its ApiResult.
        runOp(scope, msg, LoadMuteLogsAction(scope, repo, muteLoading, msg, mutePage, muteSearch, muteLogs, muteTotal),
            { MuteUserAction(repo, log).invoke() })
    }
}
