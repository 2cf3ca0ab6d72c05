/*
 * Holds the ban dialog's confirm action as a plain function object. For a new ban it first checks
 * the day count, then it closes the dialog and calls the repository to ban or unban the user in a
 * coroutine on the given scope. On success it reloads the list through loadUsers with the shared
 * loading, error, search, page and users state. On failure it writes the server message into the
 * same banMsg state that the validation uses.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.UserInfo
import com.dratezo.tts.data.repository.AdminRepository
import com.dratezo.tts.data.repository.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class BanSubmitAction(
    private val isBanned: Boolean,
    private val scope: CoroutineScope,
    private val banDays: MutableState<String>,
    private val banMsg: MutableState<String>,
    private val showBanDialog: MutableState<Boolean>,
    private val repo: AdminRepository,
    private val user: UserInfo,
    private val isLoading: MutableState<Boolean>,
    private val errorMsg: MutableState<String>,
    private val searchText: MutableState<String>,
    private val page: MutableIntState,
    private val users: MutableState<List<UserInfo>>,
) : () -> Unit {
    override fun invoke() {
        // Only a new ban needs a valid day count; unbanning skips the check.
        if (!isBanned) {
            val days = banDays.value.trim().toIntOrNull()
            // Accepts 1 to 3650 after trimming: " 30 " passes, while "0", "-5", "abc" or an empty
            // field all set the message and return early, so the dialog stays open.
            if (days == null || days <= 0 || days > 3650) {
                banMsg.value = "请输入 1-3650 的天数"
                return
            }
        }
        // The dialog closes before the request starts, so any repository error written to banMsg
        // arrives after the dialog is already hidden.
        showBanDialog.value = false
        scope.launch {
            val res = if (!isBanned)
                // Reads banDays again instead of reusing days; the check above has already made
                // sure it parses to a value in range.
                repo.banUser( user.id, banDays.value.trim().toInt())
            else
                repo.unbanUser( user.id)
            if (res is ApiResult.Success) {
                // The reload reuses the current search text and page, so the visible list picks up
                // the new ban state without moving away.
                loadUsers(scope, repo, isLoading, errorMsg, searchText, page, users)
            } else if (res is ApiResult.Error) {
                banMsg.value = res.message
            }
        }
    }
}
