/*
 * Builds FollowStats from a response's following and follower counts.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.FollowStats

/** followStats */
internal object FollowStatsMapper : (ApiResponse) -> FollowStats {
    /**
     * followingCount goes first and followerCount second, and either null becomes 0.
     */
    override fun invoke(rsp: ApiResponse) = FollowStats(
        rsp.followingCount ?: 0, rsp.followerCount ?: 0,
    )
}
