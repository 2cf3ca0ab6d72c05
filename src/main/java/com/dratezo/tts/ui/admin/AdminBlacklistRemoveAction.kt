/*
 * Confirms removal of one blacklisted id. It first clears the pending confirmation, then, in a
 * coroutine on the given scope, removes the entry through the repository and reloads the list into
 * the shared loading, error and list states.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.AdminBlacklistItem
import com.dratezo.tts.data.repository.AdminRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class AdminBlacklistRemoveAction(
    private val scope: CoroutineScope,
    private val confirmId: MutableState<Int?>,
    private val repo: AdminRepository,
    private val id: Int,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val list: MutableState<List<AdminBlacklistItem>?>,
) : () -> Unit {
    override fun invoke() {
        // Close the confirmation dialog before removing and reloading the list
        confirmId.value = null
        scope.launch {
            repo.removeBlacklist(id)
            // Runs only after removeBlacklist returns, within the same coroutine.
            loadAdminBlacklist(scope, repo, loading, error, list)
        }
    }
}
