/*
 * Passes through the response message, using "ok" whenever it is null.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

object DeletePostMessageMapper : (ApiResponse) -> String {
    override fun invoke(rsp: ApiResponse): String = rsp.message ?: "ok"
}
