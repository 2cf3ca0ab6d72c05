/*
 * Returns the conversationId from a response, or 0 when it is missing.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

/** openConversation */
internal object OpenConversationMapper : (ApiResponse) -> Int {
    override fun invoke(rsp: ApiResponse): Int = rsp.conversationId ?: 0
}
