package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.ShareApplication

/**
 * Maps an [ApiResponse] (with `applications` field) to a list of [ShareApplication] elements,
 * or an empty list when the field is missing.
 */
internal object ShareApplicationsResponseMapper : (ApiResponse) -> List<ShareApplication> {
    /**
     * Reads the applications field; when it is missing the result is an empty list, never null.
     */
    override fun invoke(rsp: ApiResponse): List<ShareApplication> =
        rsp.getListFromField(rsp.applications, ShareApplication::class.java) ?: emptyList()
}
