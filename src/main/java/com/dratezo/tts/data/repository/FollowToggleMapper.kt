/*
 * Turns a follow-toggle response into a FollowToggleResult.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.FollowToggleResult

/** doToggleFollow */
internal object FollowToggleMapper : (ApiResponse) -> FollowToggleResult {
    /**
     * A null following reads as not followed, and null counts become 0.
     */
    override fun invoke(rsp: ApiResponse) = FollowToggleResult(
        followed = rsp.following == true,
        followers = rsp.followerCount ?: 0,
        following = rsp.followingCount ?: 0,
    )
}
