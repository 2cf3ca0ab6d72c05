package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.PointsRankItem

/**
 * Maps an [ApiResponse] (with `ranking` field) to a list of [PointsRankItem] elements,
 * or an empty list when the field is missing.
 */
internal object PointsRankingResponseMapper : (ApiResponse) -> List<PointsRankItem> {
    /**
     * A missing ranking field gives an empty list, so callers never receive null.
     */
    override fun invoke(rsp: ApiResponse): List<PointsRankItem> =
        rsp.getListFromField(rsp.ranking, PointsRankItem::class.java) ?: emptyList()
}
