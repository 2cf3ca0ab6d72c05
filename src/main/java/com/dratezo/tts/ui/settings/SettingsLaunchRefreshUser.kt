/*
 * Works as a function object for starting a user refresh: invoke returns at once, while getMe runs
 * in a coroutine on the given scope and is cancelled together with that scope.
 */
package com.dratezo.tts.ui.settings

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.UserInfo
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.AuthRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// region 启动设置页用户刷新（刷新失败不影响当前页面）
internal class SettingsLaunchRefreshUser(
    private val scope: CoroutineScope,
    private val authRepo: AuthRepository,
    private val userState: MutableState<UserInfo?>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // Only a successful result overwrites userState. An error leaves the current user on
            // screen, so the page never blanks out after a failed refresh.
            when (val result = authRepo.getMe()) {
                is ApiResult.Success -> userState.value = result.data
                is ApiResult.Error -> {
                    // 刷新失败时保留当前状态。
                }
            }
        }
    }
}
// endregion
