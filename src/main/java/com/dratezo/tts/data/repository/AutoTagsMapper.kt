/*
 * Reads tags as a string list; a null extraction result becomes an empty list.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

object AutoTagsMapper : (ApiResponse) -> List<String> {
    override fun invoke(rsp: ApiResponse): List<String> =
        rsp.getListFromField(rsp.tags, String::class.java) ?: emptyList()
}
