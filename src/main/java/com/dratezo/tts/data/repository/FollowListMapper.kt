/*
 * Maps a response to the FollowUser list held in its users field.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.FollowUser

/** followList */
internal object FollowListMapper : (ApiResponse) -> List<FollowUser> {
    /**
     * A null result yields an empty list.
     */
    override fun invoke(rsp: ApiResponse): List<FollowUser> =
        rsp.getListFromField(rsp.users, FollowUser::class.java) ?: emptyList()
}
