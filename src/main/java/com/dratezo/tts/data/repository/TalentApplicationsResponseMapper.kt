package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.TalentApplication

/**
 * Maps an [ApiResponse] (with `applications` field) to a list of [TalentApplication] elements,
 * or an empty list when the field is missing.
 */
internal object TalentApplicationsResponseMapper : (ApiResponse) -> List<TalentApplication> {
    /**
     * Reads the same applications field as the share mapper; missing gives an empty list, never
     * null.
     */
    override fun invoke(rsp: ApiResponse): List<TalentApplication> =
        rsp.getListFromField(rsp.applications, TalentApplication::class.java) ?: emptyList()
}
