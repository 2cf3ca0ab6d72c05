/*
 * Removes an admin account and reloads the admin list, packaged as a no-argument function usable
 * as a click callback. The pending account is cleared synchronously before the coroutine starts,
 * so the prompt state changes even while the removal is still running.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.AdminInfo
import com.dratezo.tts.data.repository.AdminRepository
import com.dratezo.tts.data.repository.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Closes the confirmation prompt, then runs the account action in the given scope.
class ConfirmAccountClick(
    private val scope: CoroutineScope,
    private val confirmAccount: MutableState<String?>,
    private val repo: AdminRepository,
    private val acc: String,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val list: MutableState<List<AdminInfo>>,
) : () -> Unit {
    override fun invoke() {
        confirmAccount.value = null
        scope.launch {
            loading.value = true
            error.value = null
            // On Error the existing list is left unchanged and only the message is stored.
            when (val r = repo.removeAdmin(acc)) {
                is ApiResult.Success -> list.value = repo.getAll().getOrNull() ?: emptyList()
                is ApiResult.Error -> error.value = r.message
            }
            loading.value = false
        }
    }
}

/**
 * Passing null clears the pending account.
 */
internal fun setConfirmAccount(
    confirmAccount: MutableState<String?>,
    arg: String?,
) {
    confirmAccount.value = arg
}
