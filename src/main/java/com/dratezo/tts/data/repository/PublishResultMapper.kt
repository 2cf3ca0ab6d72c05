/*
 * Builds a PublishResult from the moment id, the reward points and the reward breakdown. Missing
 * numbers default to 0, and a null breakdown list becomes an empty list.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.PublishResult
import com.dratezo.tts.data.model.RewardItem

internal object PublishResultMapper : (ApiResponse) -> PublishResult {
    override fun invoke(rsp: ApiResponse): PublishResult =
        PublishResult(
            rsp.momentId ?: 0,
            rsp.rewardPoints ?: 0,
            rsp.getListFromField(rsp.rewardBreakdown, RewardItem::class.java) ?: emptyList()
        )
}
