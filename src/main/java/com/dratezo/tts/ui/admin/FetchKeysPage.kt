/*
 * Fetches one page of API keys through the repository, filtered by the keyword state's current
 * text.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.OpenApiKey
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.OpenApiRepository

internal suspend fun fetchKeysPage(
    repo: OpenApiRepository,
    page: Int,
    pageSize: Int,
    keyword: MutableState<String>
): ApiResult<Pair<List<OpenApiKey>, Int>> {
    // The keyword is read at call time, not when the state is passed in.
    return repo.getKeys(keyword.value, page, pageSize)
}
