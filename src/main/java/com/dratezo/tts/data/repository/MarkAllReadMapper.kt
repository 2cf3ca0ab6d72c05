/*
 * Reduces a mark-all-read response to its message, or "ok" when it is absent.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

/** markAllRead */
internal object MarkAllReadMapper : (ApiResponse) -> String {
    override fun invoke(rsp: ApiResponse): String = rsp.message ?: "ok"
}
