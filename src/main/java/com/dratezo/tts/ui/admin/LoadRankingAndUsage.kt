/*
 * Fetches the points ranking and then the feature usage, one request after the other, for the
 * window held in rankingDays. Each list is written into its state only on ApiResult.Success.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.FeatureUsageItem
import com.dratezo.tts.data.model.PointsRankItem
import com.dratezo.tts.data.repository.AdminRepository
import com.dratezo.tts.data.repository.ApiResult

internal class LoadRankingAndUsage(
    private val repo: AdminRepository,
    private val rankingDays: MutableIntState,
    private val pointsRanking: MutableState<List<PointsRankItem>>,
    private val featureUsage: MutableState<List<FeatureUsageItem>>
) {
    suspend operator fun invoke() {
        val rankResult = repo.getPointsRanking(
            rankingDays.intValue
        )
        if (rankResult is ApiResult.Success) {
            // On any other result the earlier ranking stays shown, and usage is still fetched
            // afterwards.
            pointsRanking.value =
                rankResult.data
        }
        val usageResult = repo.getFeatureUsage(
            rankingDays.intValue
        )
        if (usageResult is ApiResult.Success) {
            featureUsage.value =
                usageResult.data
        }
    }
}
