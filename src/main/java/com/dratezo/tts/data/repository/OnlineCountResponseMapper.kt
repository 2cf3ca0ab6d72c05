package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

/**
 * Extracts the `online` field from a response as an [Int], or 0 when it is missing.
 */
internal object OnlineCountResponseMapper : (ApiResponse) -> Int {
    /**
     * A missing online field returns 0, indistinguishable from a reported count of zero.
     */
    override fun invoke(rsp: ApiResponse): Int =
        rsp.getFromField(rsp.online, Int::class.java) ?: 0
}
