/*
 * Fetches the daily trend from the repository with no parameters and returns its ApiResult
 * unchanged.
 */
package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.TrendPoint
import com.dratezo.tts.data.repository.AdminRepository
import com.dratezo.tts.data.repository.ApiResult

internal suspend fun loadDailyTrend(
    repo: AdminRepository
): ApiResult<List<TrendPoint>> = repo.getDailyTrend()
