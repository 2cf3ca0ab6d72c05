/*
 * Reads the new comment's id from a response, giving 0 when the id is absent.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

internal object PostCommentIdMapper : (ApiResponse) -> Int {
    override fun invoke(rsp: ApiResponse): Int = rsp.commentId ?: 0
}
