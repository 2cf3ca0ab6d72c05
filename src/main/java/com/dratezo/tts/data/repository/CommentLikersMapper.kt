/*
 * Reads the users field as FollowUser objects, returning an empty list when extraction yields
 * null.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.FollowUser

object CommentLikersMapper : (ApiResponse) -> List<FollowUser> {
    override fun invoke(rsp: ApiResponse): List<FollowUser> =
        rsp.getListFromField(rsp.users, FollowUser::class.java) ?: emptyList()
}
