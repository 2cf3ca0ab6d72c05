/*
 * Reduces a send-message response to its message text, or "ok" when it is missing.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

/** sendMessage */
internal object SendMessageResultMapper : (ApiResponse) -> String {
    override fun invoke(rsp: ApiResponse): String = rsp.message ?: "ok"
}
