/*
 * Fetches one page of orders through the repository, filtered by the current keyword and type
 * state values.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.OpenApiOrder
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.OpenApiRepository

internal suspend fun fetchOrdersPage(
    repo: OpenApiRepository,
    page: Int,
    pageSize: Int,
    keyword: MutableState<String>,
    type: MutableState<String>
): ApiResult<Pair<List<OpenApiOrder>, Int>> {
    // Both states are read once per call; page and pageSize go last in the repository call.
    return repo.getOrders(keyword.value, type.value, page, pageSize)
}
