/*
 * Reads a response's unread notification count, and a missing count becomes 0.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

/** notificationUnread */
internal object NotificationUnreadMapper : (ApiResponse) -> Int {
    override fun invoke(rsp: ApiResponse): Int = rsp.unread ?: 0
}
