/*
 * Feeds the community header composable a snapshot of shared state plus the callbacks that change
 * it. Reading each state's value in invoke ties the header to those states, so a change to points,
 * tab, category, featured flag, topics or today's count recomposes it. Tab, category, featured and
 * points changes go through small handler objects built around the view model and the matching
 * state, while the category picker flag is simply set to true. The welcome-bonus callback runs in
 * the given coroutine scope and changes shared state only after the server reports a positive
 * claimed amount.
 */
package com.dratezo.tts.ui.community

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dratezo.tts.data.cache.UserInfoCache
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.CommunityTopic
import com.dratezo.tts.data.model.TodayCount
import com.dratezo.tts.data.repository.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Header row of the community list: points, tabs, categories and the welcome bonus. */
internal class CommunityHeaderItem(
    private val onOpenSearch: () -> Unit,
    private val onOpenTopic: (String) -> Unit,
    private val showCategoryPicker: MutableState<Boolean>,
    private val points: MutableIntState,
    private val pointsBounceKey: MutableIntState,
    private val tab: MutableState<String>,
    private val category: MutableState<String>,
    private val featured: MutableState<Boolean>,
    private val topics: MutableState<List<CommunityTopic>>,
    private val today: MutableState<TodayCount?>,
    private val vm: CommunityViewModel,
    private val ctx: Context,
    private val scope: CoroutineScope,
    private val locationLauncher: androidx.activity.compose.ManagedActivityResultLauncher<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>,
    private val welcomeClaimed: MutableState<Boolean>,
    private val claimFxCount: MutableIntState
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope
    ) {
        val pointsValue = points.intValue
        val tabValue = tab.value
        val categoryValue = category.value
        val featuredValue = featured.value
        val topicsValue = topics.value
        val todayValue = today.value

        CommunityHeader(
            pointsValue,
            tabValue,
            categoryValue,
            featuredValue,
            topicsValue,
            todayValue,
            onOpenSearch,
            onOpenTopic,
            TabChangeHandler(vm, tab),
            CategorySelected(
                vm,
                ctx,
                scope,
                locationLauncher,
                category
            ),
            remember(showCategoryPicker) {
                { showCategoryPicker.value = true }
            },
            FeaturedToggle(
                vm,
                featured
            ),
            remember(points, pointsBounceKey) {
                // Kept across recompositions while both state holders stay the same, so the header
                // receives the same updater instance each time.
                PointsUpdater(
                    points,
                    pointsBounceKey
                )
            },
            welcomeClaimed.value,
            claimFxCount.intValue,
            pointsBounceKey.intValue,
            {
                // Claim the welcome bonus, then refresh the user's points from the server.
                scope.launch {
                    // Any non-success result or null data becomes 0, so a failed or empty claim
                    // leaves every state untouched and shows no toast.
                    val claimed =
                        (AppServices.authRepo.claimWelcome() as? ApiResult.Success)?.data ?: 0
                    if (claimed <= 0) return@launch
                    welcomeClaimed.value = true
                    // Incremented rather than set, so each successful claim yields a new value,
                    // for example 0 then 1.
                    claimFxCount.intValue = claimFxCount.intValue + 1
                    vibrateSuccess(ctx)
                    (AppServices.authRepo.getMe() as? ApiResult.Success)?.data?.let { me ->
                        UserInfoCache.set(me)
                        // If the profile refresh fails, points and the bounce key keep their old
                        // values, yet the claim is still reported below.
                        points.intValue = me.points
                        pointsBounceKey.intValue = pointsBounceKey.intValue + 1
                    }
                    Toast.makeText(ctx, "已领取 $claimed 积分", Toast.LENGTH_SHORT).show()
                }
            }
        )
    }
}
