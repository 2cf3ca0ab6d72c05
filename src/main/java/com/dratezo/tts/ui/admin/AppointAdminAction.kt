/*
 * Click handler that appoints the entered account as an admin. A blank entry only sets an error
 * message. Otherwise a coroutine calls the repository; on success it clears the input and error,
 * then reloads the list through loadAdmins with the same shared states.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.AdminInfo
import com.dratezo.tts.data.repository.AdminRepository
import com.dratezo.tts.data.repository.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class AppointAdminAction(
    val scope: CoroutineScope,
    val accountId: MutableState<String>,
    val error: MutableState<String>,
    val repo: AdminRepository,
    val loading: MutableState<Boolean>,
    val list: MutableState<List<AdminInfo>>
) : () -> Unit {
    override fun invoke() {
        // This is true only when the input contains a non-whitespace character, so input of only
        // spaces counts as empty.
        var state: Boolean
        if (accountId.value.isBlank()) {
            state = false
        } else {
            state = true
        }

        if (!(state)) {
            error.value = "请输入账号 ID"
        } else {
            scope.launch {
                // The ID is trimmed before sending, so surrounding spaces are never sent.
                val result = repo.appointAdmin(accountId.value.trim())
                when (result) {
                    is ApiResult.Success -> {
                        accountId.value = ""
                        error.value = ""
                        // The list is refreshed only after success; on error the typed ID stays in
                        // place.
                        loadAdmins(scope = scope, repo = repo, loading = loading, error = error, list = list)
                    }
                    is ApiResult.Error -> {
                        error.value = result.message
                    }
                }
            }
        }
    }
}
