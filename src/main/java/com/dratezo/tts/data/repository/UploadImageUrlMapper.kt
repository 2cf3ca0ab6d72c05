/*
 * Gives the uploaded image's URL, or an empty string when the response has none.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

internal object UploadImageUrlMapper : (ApiResponse) -> String {
    override fun invoke(rsp: ApiResponse): String = rsp.url ?: ""
}
