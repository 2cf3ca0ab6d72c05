/*
 * Builds a TodayCount from today's moment and post counts, treating either missing count as 0.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.TodayCount

internal object TodayCountMapper : (ApiResponse) -> TodayCount {
    override fun invoke(rsp: ApiResponse): TodayCount =
        TodayCount(rsp.momentsToday ?: 0, rsp.postsToday ?: 0)
}
