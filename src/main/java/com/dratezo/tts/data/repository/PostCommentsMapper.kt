/*
 * Turns a comments response into a pair of list and total; a null list becomes empty, and a total
 * that throws when read becomes 0.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.CommunityComment

internal object PostCommentsMapper : (ApiResponse) -> Pair<List<CommunityComment>, Int> {
    override fun invoke(rsp: ApiResponse): Pair<List<CommunityComment>, Int> {
        val list = rsp.getListFromField(rsp.comments, CommunityComment::class.java) ?: emptyList()
        // A missing total gives 0, even when the list has items.
        return list to (runCatching { rsp.total?.asInt }.getOrNull() ?: 0)
    }
}
