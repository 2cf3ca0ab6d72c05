package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

/**
 * Extracts the `message` field from an unban response, with a default
 * message when it is missing.
 */
internal object UnbanUserResponseMapper : (ApiResponse) -> String {
    /**
     * Uses the server message when present, otherwise a fixed default text.
     */
    override fun invoke(rsp: ApiResponse): String = rsp.message ?: "已解封"
}
