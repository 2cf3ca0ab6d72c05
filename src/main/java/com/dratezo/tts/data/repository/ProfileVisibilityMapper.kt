/*
 * Maps a response to the String list in its visible field.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

/** profileVisibility */
internal object ProfileVisibilityMapper : (ApiResponse) -> List<String> {
    /**
     * A null result becomes an empty list.
     */
    override fun invoke(rsp: ApiResponse): List<String> =
        rsp.getListFromField(rsp.visible, String::class.java) ?: emptyList()
}
