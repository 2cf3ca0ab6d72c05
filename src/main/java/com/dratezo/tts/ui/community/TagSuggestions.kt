/*
 * Fetches tag suggestions for a keyword from the community repository. Any ApiResult that is not
 * Success becomes an empty list, so callers get no error value.
 */
package com.dratezo.tts.ui.community

import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.TagSuggestion
import com.dratezo.tts.data.repository.ApiResult

internal suspend fun suggestTags(keyword: String): List<TagSuggestion> {
    val result = AppServices.communityRepo.tagSuggest(keyword)
    return if (result is ApiResult.Success) result.data else emptyList()
}
