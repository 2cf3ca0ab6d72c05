/*
 * Returns the message field, defaulting to the string "ok" when absent.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

object DeleteMomentMessageMapper : (ApiResponse) -> String {
    override fun invoke(rsp: ApiResponse): String = rsp.message ?: "ok"
}
