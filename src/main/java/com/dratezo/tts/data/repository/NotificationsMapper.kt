/*
 * Pairs the NotificationItem list from a response with its unread count.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.NotificationItem

/** notifications */
internal object NotificationsMapper : (ApiResponse) -> Pair<List<NotificationItem>, Int> {
    /**
     * Each half falls back on its own, so a null list gives an empty list and a null count gives
     * 0.
     */
    override fun invoke(rsp: ApiResponse): Pair<List<NotificationItem>, Int> =
        (rsp.getListFromField(rsp.notifications, NotificationItem::class.java) ?: emptyList()) to
                (rsp.unread ?: 0)
}
