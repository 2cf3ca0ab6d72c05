/*
 * Extracts users as FollowUser entries, yielding an empty list instead of null when extraction
 * fails.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.FollowUser

object LikersMapper : (ApiResponse) -> List<FollowUser> {
    override fun invoke(rsp: ApiResponse): List<FollowUser> =
        rsp.getListFromField(rsp.users, FollowUser::class.java) ?: emptyList()
}
