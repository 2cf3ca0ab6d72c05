/*
 * Gives back the response message, substituting "ok" when none is present.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

object DeleteCommentMessageMapper : (ApiResponse) -> String {
    override fun invoke(rsp: ApiResponse): String = rsp.message ?: "ok"
}
