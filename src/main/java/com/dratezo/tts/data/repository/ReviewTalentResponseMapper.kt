package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

/**
 * Extracts the `message` field from a talent-review response, with a default
 * message when it is missing.
 */
internal object ReviewTalentResponseMapper : (ApiResponse) -> String {
    /**
     * Uses the server message when present, otherwise a fixed default text.
     */
    override fun invoke(rsp: ApiResponse): String = rsp.message ?: "操作成功"
}
