/*
 * Fetches the current user through getMe and stores it in userState only on ApiResult.Success; any
 * other result leaves the previous value, including null, untouched.
 */
package com.dratezo.tts.ui.settings

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.UserInfo
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.AuthRepository

// region 读取设置页用户信息（加载失败保持现状）
internal suspend fun loadSettingsUser(authRepo: AuthRepository, userState: MutableState<UserInfo?>) {
    val res = authRepo.getMe()
    if (res is ApiResult.Success) {
        userState.value = res.data
    }
}
// endregion
