package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

/**
 * When the response has no message, the fixed confirmation text is shown.
 */
private val extractAppointMessage: (ApiResponse) -> String = { rsp ->
    rsp.message ?: "已任命"
}
