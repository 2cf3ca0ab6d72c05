/*
 * Repeats loadSettingsUser's steps: getMe is called and userState changes only on
 * ApiResult.Success, so a failed reload keeps whatever user the page already shows.
 */
package com.dratezo.tts.ui.settings

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.UserInfo
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.AuthRepository

// region 重新读取设置页用户信息（失败保持当前页面不变）
internal suspend fun loadSettingsUserAgain(authRepo: AuthRepository, userState: MutableState<UserInfo?>) {
    val result = authRepo.getMe()
    if (result is ApiResult.Success) {
        userState.value = result.data
    }
}
// endregion
