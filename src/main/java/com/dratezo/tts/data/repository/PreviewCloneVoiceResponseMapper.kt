package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse

/**
 * Extracts the Base64 audio from a voice-preview response, or an empty
 * string when it is missing.
 */
internal object PreviewCloneVoiceResponseMapper : (ApiResponse) -> String {
    /**
     * Missing audio yields an empty string, not null; check for emptiness before decoding.
     */
    override fun invoke(rsp: ApiResponse): String = rsp.audioBase64 ?: ""
}
