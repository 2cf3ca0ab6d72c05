/*
 * Reads the tags field of a response into TagSuggestion objects, for callers that take a plain
 * list.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.TagSuggestion

internal object TagSuggestionsMapper : (ApiResponse) -> List<TagSuggestion> {
    /**
     * Null from getListFromField becomes an empty suggestion list.
     */
    override fun invoke(rsp: ApiResponse): List<TagSuggestion> =
        rsp.getListFromField(rsp.tags, TagSuggestion::class.java) ?: emptyList()
}
