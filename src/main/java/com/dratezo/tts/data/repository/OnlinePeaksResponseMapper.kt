package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.OnlinePeak

/**
 * Maps an [ApiResponse] (with `peaks` field) to a list of [OnlinePeak] elements,
 * or an empty list when the field is missing.
 */
internal object OnlinePeaksResponseMapper : (ApiResponse) -> List<OnlinePeak> {
    /**
     * A missing peaks field gives an empty list, so callers never see null.
     */
    override fun invoke(rsp: ApiResponse): List<OnlinePeak> =
        rsp.getListFromField(rsp.peaks, OnlinePeak::class.java) ?: emptyList()
}
