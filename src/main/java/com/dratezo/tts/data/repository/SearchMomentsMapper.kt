/*
 * Pairs the parsed moments list with a total count. A null list becomes empty.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.Moment

internal object SearchMomentsMapper : (ApiResponse) -> Pair<List<Moment>, Int> {
    override fun invoke(rsp: ApiResponse): Pair<List<Moment>, Int> {
        val list = rsp.getListFromField(rsp.moments, Moment::class.java) ?: emptyList()
        return try {
            // If total is absent, or reading it as an Int throws, the list size stands in. For
            // example, three moments with no total yield (list, 3).
            list to (rsp.total?.asInt ?: list.size)
        } catch (e: Exception) {
            list to list.size
        }
    }
}
