/*
 * Wraps the mute-log load as a () -> Unit object holding the scope, repository and Compose state
 * it needs, so callers such as MuteUserClickAction can pass it as a reload callback.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.AdminMuteLog
import com.dratezo.tts.data.repository.CommunityAdminRepository
import kotlinx.coroutines.CoroutineScope

/** 禁言日志加载 */
internal class LoadMuteLogsAction(
    private val scope: CoroutineScope,
    private val repo: CommunityAdminRepository,
    private val muteLoading: MutableState<Boolean>,
    private val msg: MutableState<String>,
    private val mutePage: MutableIntState,
    private val muteSearch: MutableState<String>,
    private val muteLogs: MutableState<List<AdminMuteLog>>,
    private val muteTotal: MutableIntState
) : () -> Unit {
    override fun invoke() {
        // Each call passes every captured holder, in constructor order, straight to loadMuteLogs.
        loadMuteLogs(scope, repo, muteLoading, msg, mutePage, muteSearch, muteLogs, muteTotal)
    }
}
