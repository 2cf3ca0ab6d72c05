/*
 * Maps a response to its commentId, falling back to 0 when the field is null.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

object AddMomentCommentIdMapper : (ApiResponse) -> Int {
    override fun invoke(rsp: ApiResponse): Int = rsp.commentId ?: 0
}
