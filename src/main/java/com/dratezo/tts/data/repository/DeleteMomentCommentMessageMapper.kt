/*
 * Yields the message from the response, or "ok" if it is null.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

object DeleteMomentCommentMessageMapper : (ApiResponse) -> String {
    override fun invoke(rsp: ApiResponse): String = rsp.message ?: "ok"
}
