package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.OnlinePeak
import com.dratezo.tts.data.repository.AdminRepository
import com.dratezo.tts.data.repository.ApiResult

/** 拉取在线峰值（使用默认统计范围） */
internal suspend fun loadOnlinePeaks(
    repo: AdminRepository
): ApiResult<List<OnlinePeak>> = repo.getOnlinePeaks()
