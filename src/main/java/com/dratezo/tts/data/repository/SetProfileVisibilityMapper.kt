package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

/** setProfileVisibility — server may send back list, fall back to what we sent. */
internal class SetProfileVisibilityMapper(
    private val visible: List<String>,
) : (ApiResponse) -> List<String> {
    /**
     * An empty server list is kept as is; only a null result falls back to visible.
     */
    override fun invoke(rsp: ApiResponse): List<String> =
        rsp.getListFromField(rsp.visible, String::class.java) ?: visible
}
