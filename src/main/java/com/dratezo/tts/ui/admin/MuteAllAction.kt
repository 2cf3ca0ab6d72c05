/*
 * Flips the global mute through the repository. Only on success does it store the new value and
 * refresh the mute logs, using the current page and search.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.AdminMuteLog
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.CommunityAdminRepository
import kotlinx.coroutines.CoroutineScope

/** Toggles the global mute and reloads the mute logs on success. */
internal suspend fun muteAllAction(
    repository: CommunityAdminRepository,
    globalMuted: MutableState<Boolean>,
    scope: CoroutineScope,
    muteLoading: MutableState<Boolean>,
    msg: MutableState<String>,
    mutePage: MutableIntState,
    muteSearch: MutableState<String>,
    muteLogs: MutableState<List<AdminMuteLog>>,
    muteTotal: MutableIntState,
) {
    val newVal = !globalMuted.value
    // On an error, globalMuted stays unchanged and the error text goes to msg; other results do
    // nothing.
    when (val r = repository.muteAll(newVal)) {
        is ApiResult.Success -> {
            // Local state changes only after muteAll reports success.
            globalMuted.value = newVal
            loadMuteLogs(scope, repository, muteLoading, msg, mutePage, muteSearch, muteLogs, muteTotal)
        }
        is ApiResult.Error -> msg.value = r.message
        else -> {}
    }
}
