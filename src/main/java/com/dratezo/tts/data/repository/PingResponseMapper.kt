package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

/**
 * Maps any ping response to a simple `"ok"` confirmation string.
 */
internal object PingResponseMapper : (ApiResponse) -> String {
    /**
     * The response content is never inspected, so any response maps to "ok".
     */
    override fun invoke(response: ApiResponse): String = "ok"
}
