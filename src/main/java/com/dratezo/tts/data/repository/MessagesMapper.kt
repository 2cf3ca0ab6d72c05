/*
 * Maps a response to the DmMessage list from its messages field.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.DmMessage

/** messages */
internal object MessagesMapper : (ApiResponse) -> List<DmMessage> {
    /**
     * A null result becomes an empty list.
     */
    override fun invoke(rsp: ApiResponse): List<DmMessage> =
        rsp.getListFromField(rsp.messages, DmMessage::class.java) ?: emptyList()
}
