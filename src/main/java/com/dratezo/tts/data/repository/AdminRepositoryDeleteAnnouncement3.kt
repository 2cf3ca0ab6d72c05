/*
 * Returns the response message, or a fixed fallback text when null.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

internal val extractDeleteAnnouncementMessage: (ApiResponse) -> String = { rsp ->
    rsp.message ?: "已删除"
}
