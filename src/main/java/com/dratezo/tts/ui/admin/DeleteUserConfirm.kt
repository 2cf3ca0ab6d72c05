/*
 * Confirms deletion of one user: it hides the delete confirmation, asks the repository to delete
 * that user's id and, on success, reloads the list through loadUsers with the same search, page,
 * loading and error state AddPointsConfirm uses.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.UserInfo
import com.dratezo.tts.data.repository.AdminRepository
import com.dratezo.tts.data.repository.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DeleteUserConfirm(private val scope: CoroutineScope, private val showDeleteConfirm: MutableState<Boolean>, private val repo: AdminRepository, private val dTarget: UserInfo, private val isLoading: MutableState<Boolean>, private val errorMsg: MutableState<String>, private val searchText: MutableState<String>, private val page: MutableIntState, private val users: MutableState<List<UserInfo>>) : () -> Unit {
    override fun invoke() {
            // The confirmation closes before the request starts, so it stays closed whether the
            // deletion succeeds or fails.
            showDeleteConfirm.value = false
            scope.launch {
                // On success the list reloads with the current search text and page; on failure
                // an error message is shown.
                when (repo.deleteUser(dTarget.id)) {
                    is ApiResult.Success -> loadUsers(scope, repo, isLoading, errorMsg, searchText, page, users)
                    else -> errorMsg.value = "删除用户失败"
                }
            }
        }
}
