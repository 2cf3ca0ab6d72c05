/*
 * Checks and submits the daily-limit value typed into the limit dialog for one user. The trimmed
 * input must be empty or parse as an Int, and a bad value leaves the dialog open with a message.
 * On success the user list is reloaded through loadUsers with the shared search and page states.
 * On error the dialog reopens with the server message.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.model.UserInfo
import com.dratezo.tts.data.repository.AdminRepository
import com.dratezo.tts.data.repository.ApiResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class SaveDailyLimit(
    private val scope: CoroutineScope,
    private val limitValueState: MutableState<String>,
    private val limitMsgState: MutableState<String>,
    private val showLimitDialogState: MutableState<Boolean>,
    private val repository: AdminRepository,
    private val user: UserInfo,
    private val isLoadingState: MutableState<Boolean>,
    private val errorMsgState: MutableState<String>,
    private val searchTextState: MutableState<String>,
    private val pageState: MutableIntState,
    private val usersState: MutableState<List<UserInfo>>,
) : () -> Unit {
    override fun invoke() {
        val raw = getLimitValue(limitValueState).trim()
        // "12" passes this check, while "abc", "1.5" or a number outside the Int range fails
        // toIntOrNull, so nothing is sent.
        if (raw.isNotEmpty() && raw.toIntOrNull() == null) {
            setLimitMsg(limitMsgState, "请输入数字（留空=恢复默认）")
            return
        }
        // The dialog closes before the request starts. An error from the server reopens it and
        // is written to limitMsg.
        setShowLimitDialog(showLimitDialogState, false)
        // The coroutine uses the local raw, so edits made to the field after this point do not
        // change what is sent.
        scope.launch {
            // An empty value clears the per-user override.
            val result = if (raw.isNotEmpty()) {
                repository.setDailyLimit(user.id, raw.toInt())
            } else {
                repository.setDailyLimit(user.id, null)
            }
            // A result that is neither Success nor Error leaves the dialog closed and the list
            // unchanged.
            if (result is ApiResult.Success) {
                loadUsers(
                    scope = scope,
                    repository = repository,
                    isLoadingState = isLoadingState,
                    errorMsgState = errorMsgState,
                    searchTextState = searchTextState,
                    pageState = pageState,
                    usersState = usersState,
                )
            } else if (result is ApiResult.Error) {
                setShowLimitDialog(showLimitDialogState, true)
                setLimitMsg(limitMsgState, result.message)
            }
        }
    }
}
