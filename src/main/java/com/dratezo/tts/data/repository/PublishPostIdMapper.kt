/*
 * Reads the published moment's id from a response, giving 0 when the field is missing.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

internal object PublishPostIdMapper : (ApiResponse) -> Int {
    override fun invoke(rsp: ApiResponse): Int = rsp.momentId ?: 0
}
