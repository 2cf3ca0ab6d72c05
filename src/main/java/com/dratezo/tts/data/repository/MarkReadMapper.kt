/*
 * Reduces a mark-read response to its message, or "ok" when it is absent.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

/** markRead */
internal object MarkReadMapper : (ApiResponse) -> String {
    override fun invoke(rsp: ApiResponse): String = rsp.message ?: "ok"
}
