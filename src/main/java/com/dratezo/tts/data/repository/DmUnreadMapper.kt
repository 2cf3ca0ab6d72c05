/*
 * Reads the unread count from a response, treating a missing value as 0.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

/** dmUnread */
internal object DmUnreadMapper : (ApiResponse) -> Int {
    override fun invoke(rsp: ApiResponse): Int = rsp.unread ?: 0
}
