/*
 * Maps a response to the Moment list in its moments field.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.Moment

/** userMoments */
internal object UserMomentsMapper : (ApiResponse) -> List<Moment> {
    /**
     * A null result yields an empty list rather than null.
     */
    override fun invoke(rsp: ApiResponse): List<Moment> =
        rsp.getListFromField(rsp.moments, Moment::class.java) ?: emptyList()
}
