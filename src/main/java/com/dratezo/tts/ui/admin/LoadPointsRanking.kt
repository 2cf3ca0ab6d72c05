/*
 * Fetches the points ranking for a day count held in Compose state.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import com.dratezo.tts.data.model.PointsRankItem
import com.dratezo.tts.data.repository.AdminRepository
import com.dratezo.tts.data.repository.ApiResult

/**
 * Reads intValue when called, so each load uses the currently selected day count.
 */
internal suspend fun loadPointsRanking(
    repo: AdminRepository,
    rankingDaysState: MutableIntState
): ApiResult<List<PointsRankItem>> = repo.getPointsRanking(rankingDaysState.intValue)
