/*
 * Maps a response to the Int list held in its ids field.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

/** followingIds */
internal object FollowingIdsMapper : (ApiResponse) -> List<Int> {
    /**
     * A null result gives an empty list.
     */
    override fun invoke(rsp: ApiResponse): List<Int> =
        rsp.getListFromField(rsp.ids, Int::class.java) ?: emptyList()
}
