/*
 * Extracts the users field as FollowUser objects, and turns a null result from getListFromField
 * into an empty list.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.FollowUser

internal object PostCommentLikersMapper : (ApiResponse) -> List<FollowUser> {
    override fun invoke(rsp: ApiResponse): List<FollowUser> =
        rsp.getListFromField(rsp.users, FollowUser::class.java) ?: emptyList()
}
