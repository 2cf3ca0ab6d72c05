/*
 * Confirms a point adjustment for one user: it hides the points dialog, parses the typed amount
 * and, after a successful repository call, reloads the user list via loadUsers with the shared
 * search, page and loading state.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.UserInfo
import com.dratezo.tts.data.repository.AdminRepository
import com.dratezo.tts.data.repository.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AddPointsConfirm(private val scope: CoroutineScope, private val showPointsDialog: MutableState<Boolean>, private val repo: AdminRepository, private val pTarget: UserInfo, private val addPoints: MutableState<String>, private val addReason: MutableState<String>, private val isLoading: MutableState<Boolean>, private val errorMsg: MutableState<String>, private val searchText: MutableState<String>, private val page: MutableIntState, private val users: MutableState<List<UserInfo>>) : () -> Unit {
    override fun invoke() {
            // Hiding comes before the coroutine starts, so the dialog closes even when nothing is
            // sent or the call fails.
            showPointsDialog.value = false
            scope.launch {
                // Unparsable or zero input sends nothing
                val pts = addPoints.value.toIntOrNull() ?: 0
                // A minus sign parses, so "-5" sends -5, while "5.5" becomes 0.
                if (pts == 0) return@launch
                // Only success reloads the list; a failed call leaves the list unchanged and shows
                // an error message.
                when (repo.addPoints(pTarget.id, pts, addReason.value)) {
                    is ApiResult.Success -> loadUsers(scope, repo, isLoading, errorMsg, searchText, page, users)
                    else -> errorMsg.value = "调整积分失败"
                }
            }
        }
}
