/*
 * Handles a new ranking window by storing the day count in rankingDays and restarting the ranking
 * and usage load for it.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.FeatureUsageItem
import com.dratezo.tts.data.model.PointsRankItem
import com.dratezo.tts.data.repository.AdminRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class RankingDaysChanged(
    private val scope: CoroutineScope,
    private val rankingDays: MutableIntState,
    private val repo: AdminRepository,
    private val pointsRanking: MutableState<List<PointsRankItem>>,
    private val featureUsage: MutableState<List<FeatureUsageItem>>
) : (Int) -> Unit {
    /**
     * Keeps only the latest load; changing 7 to 30 cancels the 7-day load first.
     */
    private var loadJob: Job? = null

    override fun invoke(it: Int) {
        // Written before launching, because LoadRankingAndUsage reads the window from this state,
        // not from the argument.
        rankingDays.intValue =
            it
        // Each change cancels the previous load and starts its own in scope.
        loadJob?.cancel()
        loadJob = scope.launch { LoadRankingAndUsage(repo, rankingDays, pointsRanking, featureUsage).invoke() }
    }
}
