/*
 * Returns the response message, falling back to "ok" when it is null.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

internal val extractDeleteOrderMessage: (ApiResponse) -> String = { rsp ->
    rsp.message ?: "ok"
}
