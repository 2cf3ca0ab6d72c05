/*
 * Returns the response message, or the literal "ok" when it is null.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

object CoinMomentMessageMapper : (ApiResponse) -> String {
    override fun invoke(rsp: ApiResponse): String = rsp.message ?: "ok"
}
