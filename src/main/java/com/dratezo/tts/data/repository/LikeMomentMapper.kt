/*
 * Returns the liked flag, reading a null value as false.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

object LikeMomentMapper : (ApiResponse) -> Boolean {
    override fun invoke(rsp: ApiResponse): Boolean = rsp.liked ?: false
}
