/*
 * Reduces a delete-notification response to its message text.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

/** deleteNotification */
internal object DeleteNotificationResultMapper : (ApiResponse) -> String {
    /**
     * A missing message yields "ok".
     */
    override fun invoke(rsp: ApiResponse): String = rsp.message ?: "ok"
}
