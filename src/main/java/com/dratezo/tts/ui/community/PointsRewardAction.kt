/*
 * Handles a finished moment post: closes the composer, clears any share draft, adds the awarded
 * points locally at once, then fetches points from the server and reloads moments.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.cache.UserInfoCache
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.MomentShareDraft
import com.dratezo.tts.data.model.UserInfo
import com.dratezo.tts.data.repository.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PointsRewardAction(
    private val hasShare: Boolean,
    private val scope: CoroutineScope,
    private val vm: CommunityViewModel,
    private val momentComposer: MutableState<Boolean>,
    private val points: MutableIntState,
    private val pointsBounceKey: MutableIntState,
) : (Int) -> Unit {
    override fun invoke(i: Int) {
        momentComposer.value = false
        if (hasShare) {
            MomentShareDraft.clear()
        }
        // Only a positive award changes anything, e.g. i = 5 takes points from 100 to 105 and
        // bumps the bounce key by 1.
        if (i > 0) {
            points.intValue += i
            pointsBounceKey.intValue += 1
        }

        // Refresh the user's points from the server after posting
        scope.launch {
            // A failed result casts to null and is skipped, keeping the local sum.
            val fresh = AppServices.authRepo.getMe() as? ApiResult.Success<UserInfo>
            fresh?.data?.let { info ->
                UserInfoCache.set(info)
                // The server value replaces the local sum once it arrives.
                points.intValue = info.points
            }
        }
        // Runs at once, not after the coroutine, so the reload and points fetch can overlap.
        vm.loadMoments(reset = true)
    }
}
