/*
 * Pairs the parsed comments with a total. Unlike the moment and post list mappers, a missing or
 * unreadable total becomes 0, not the list size.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.MomentComment

object MomentCommentsMapper : (ApiResponse) -> Pair<List<MomentComment>, Int> {
    override fun invoke(rsp: ApiResponse): Pair<List<MomentComment>, Int> {
        val list = rsp.getListFromField(rsp.comments, MomentComment::class.java) ?: emptyList()
        return list to (runCatching { rsp.total?.asInt }.getOrNull() ?: 0)
    }
}
