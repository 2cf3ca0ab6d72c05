/*
 * Reads the moment id from a repost response, giving 0 if it is absent.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

internal object RepostMomentIdMapper : (ApiResponse) -> Int {
    override fun invoke(rsp: ApiResponse): Int = rsp.momentId ?: 0
}
