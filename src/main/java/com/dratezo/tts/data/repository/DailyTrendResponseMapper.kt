package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.TrendPoint

/**
 * Maps an [ApiResponse] (with `trend` field) to a list of [TrendPoint] elements,
 * or an empty list when the field is missing.
 */
internal object DailyTrendResponseMapper : (ApiResponse) -> List<TrendPoint> {
    /**
     * Never null: a missing trend field yields an empty list for callers.
     */
    override fun invoke(rsp: ApiResponse): List<TrendPoint> =
        rsp.getListFromField(rsp.trend, TrendPoint::class.java) ?: emptyList()
}
