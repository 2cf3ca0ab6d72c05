/*
 * Uploads an audio file in the multipart field "file", with an optional plain-text language.
 * Returns the transcript.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.data.model.STTResult
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/**
 * 语音识别仓库。
 */
class STTRepository(private val api: ApiService) {
    suspend fun transcribe(audioFile: File, language: String? = null): ApiResult<STTResult> =
        safeApiCall {
            // The part and the request are both built inside safeApiCall. So a file that cannot be
            // read when the body is written gives an Error, not an exception.
            val part = audioFile.toMultipartPart("file")
            val languageBody = language?.toRequestBody("text/plain".toMediaTypeOrNull())
            api.sttTranscribe(part, languageBody)
        }.map { rsp -> STTResult(rsp.text ?: "") }
}
