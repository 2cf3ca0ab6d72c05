/*
 * Extracts the topics as CommunityTopic objects, returning an empty list when getListFromField
 * gives null.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.CommunityTopic

internal object TopicsMapper : (ApiResponse) -> List<CommunityTopic> {
    override fun invoke(rsp: ApiResponse): List<CommunityTopic> =
        rsp.getListFromField(rsp.topics, CommunityTopic::class.java) ?: emptyList()
}
