/*
 * Packs every admin screen state, the coroutine scope and the repository into one object, so a
 * full reload can be passed around as a plain () -> Unit. Each call hands them unchanged, by name,
 * to loadAll, so anything loadAll writes lands in the same state objects this action was built
 * with.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.ActiveUser
import com.dratezo.tts.data.model.AdminDashboard
import com.dratezo.tts.data.model.Announcement
import com.dratezo.tts.data.model.FeatureUsageItem
import com.dratezo.tts.data.model.OnlinePeak
import com.dratezo.tts.data.model.PointsRankItem
import com.dratezo.tts.data.model.TrendPoint
import com.dratezo.tts.data.repository.AdminRepository
import kotlinx.coroutines.CoroutineScope

internal class ReloadAllAction(
    private val scope: CoroutineScope,
    private val dashboard: MutableState<AdminDashboard?>,
    private val announcements: MutableState<List<Announcement>>,
    private val activeUsers: MutableState<List<ActiveUser>>,
    private val pointsRanking: MutableState<List<PointsRankItem>>,
    private val featureUsage: MutableState<List<FeatureUsageItem>>,
    private val repo: AdminRepository,
    private val isLoading: MutableState<Boolean>,
    private val errorMsg: MutableState<String?>,
    private val activeDays: MutableIntState,
    private val rankingDays: MutableIntState,
    private val onlineCount: MutableIntState,
    private val trend: MutableState<List<TrendPoint>>,
    private val peaks: MutableState<List<OnlinePeak>>
) : () -> Unit {
    /**
     * invoke is not suspending, so it can be called directly from a click handler; loadAll
     * receives the scope for any work it launches.
     */
    override fun invoke() {
        // activeDays and rankingDays go in as state objects rather than ints, so loadAll sees
        // whatever windows are current when the reload runs.
        loadAll(
            scope = scope,
            dashboard = dashboard,
            announcements = announcements,
            activeUsers = activeUsers,
            pointsRanking = pointsRanking,
            featureUsage = featureUsage,
            repo = repo,
            isLoading = isLoading,
            errorMsg = errorMsg,
            activeDays = activeDays,
            rankingDays = rankingDays,
            onlineCount = onlineCount,
            trend = trend,
            peaks = peaks
        )
    }
}
