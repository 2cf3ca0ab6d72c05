/*
 * Ignores the response entirely; calling it only completes with Unit.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

object CommentLikeHandler : (ApiResponse) -> Unit {
    override fun invoke(it: ApiResponse) = Unit
}
