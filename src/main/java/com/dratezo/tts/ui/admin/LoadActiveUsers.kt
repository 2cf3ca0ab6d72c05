package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import com.dratezo.tts.data.model.ActiveUser
import com.dratezo.tts.data.repository.AdminRepository
import com.dratezo.tts.data.repository.ApiResult

/** 按当前所选天数拉取活跃用户 */
internal suspend fun loadActiveUsers(
    repo: AdminRepository,
    activeDaysState: MutableIntState
): ApiResult<List<ActiveUser>> =
    repo.getActiveUsers(activeDaysState.intValue)
