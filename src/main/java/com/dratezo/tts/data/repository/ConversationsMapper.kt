/*
 * Maps an ApiResponse to the Conversation list read from its conversations field.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.Conversation

/** conversations */
internal object ConversationsMapper : (ApiResponse) -> List<Conversation> {
    /**
     * A null result from getListFromField becomes an empty list.
     */
    override fun invoke(rsp: ApiResponse): List<Conversation> =
        rsp.getListFromField(rsp.conversations, Conversation::class.java) ?: emptyList()
}
