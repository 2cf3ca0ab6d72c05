/*
 * A no-op response handler: the response is discarded and Unit returned.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

object LikePostHandler : (ApiResponse) -> Unit {
    override fun invoke(it: ApiResponse) = Unit
}
