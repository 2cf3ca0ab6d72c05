package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.FeatureUsageItem

/**
 * Maps an [ApiResponse] (with `features` field) to a list of [FeatureUsageItem] elements,
 * or an empty list when the field is missing.
 */
internal object FeatureUsageResponseMapper : (ApiResponse) -> List<FeatureUsageItem> {
    /**
     * A missing features field gives an empty list, so callers never see null.
     */
    override fun invoke(rsp: ApiResponse): List<FeatureUsageItem> =
        rsp.getListFromField(rsp.features, FeatureUsageItem::class.java) ?: emptyList()
}
