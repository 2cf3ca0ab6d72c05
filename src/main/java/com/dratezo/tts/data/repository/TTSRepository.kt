/*
 * Wraps ApiService calls in ApiResult values for voice lists, speech synthesis and voice previews,
 * each with a default and a volcengine variant. Voice lists are fetched on Dispatchers.IO with
 * inline status checks. Synthesis and preview go through safeApiCall, then map the raw
 * ApiResponse, replacing null fields with defaults.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.TTSRequest
import com.dratezo.tts.data.model.TTSResponse
import com.dratezo.tts.data.model.Voice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TTSRepository(private val api: ApiService) {

    /** 获取音色列表 */
    suspend fun getVoices(): ApiResult<List<Voice>> = withContext(Dispatchers.IO) {
        try {
            val response = api.getVoices()
            // A successful status with a null body is treated as an error, so Success never holds
            // null; body() is read again after the check, hence the !!.
            if (response.isSuccessful && response.body() != null) {
                ApiResult.Success(response.body()!!)
            } else {
                ApiResult.Error("服务器错误 (${response.code()})", response.code())
            }
        } catch (e: Exception) {
            // Any thrown exception becomes an Error given no status code; the fallback message
            // applies only when the exception has no localized message.
            ApiResult.Error(e.localizedMessage ?: "网络连接失败")
        }
    }

    /** 获取火山引擎音色列表 */
    suspend fun getVolcVoices(): ApiResult<List<Voice>> = withContext(Dispatchers.IO) {
        try {
            // Handled exactly like getVoices; only the request differs, passing "volcengine".
            val response = api.getVoicesV2("volcengine")
            if (response.isSuccessful && response.body() != null) {
                ApiResult.Success(response.body()!!)
            } else {
                ApiResult.Error("服务器错误 (${response.code()})", response.code())
            }
        } catch (e: Exception) {
            ApiResult.Error(e.localizedMessage ?: "网络连接失败")
        }
    }

    /** TTS 合成 */
    suspend fun synthesize(request: TTSRequest): ApiResult<TTSResponse> {
        // Null fields get defaults of empty audio, "mp3" format and zero for duration, cost and
        // remaining points, so a reply with no audio still yields a TTSResponse with empty
        // audioBase64.
        return safeApiCall { api.synthesize(request) }.map { rsp: ApiResponse ->
            TTSResponse(
                audioBase64    = rsp.audioBase64    ?: "",
                format         = rsp.format         ?: "mp3",
                durationMs     = rsp.durationMs     ?: 0,
                cost           = rsp.cost           ?: 0,
                remainingPoints = rsp.remainingPoints ?: 0
            )
        }
    }

    /** 火山引擎 TTS 合成 */
    suspend fun synthesizeVolc(request: TTSRequest): ApiResult<TTSResponse> {
        // Same mapping as synthesize; only the endpoint differs.
        return safeApiCall { api.synthesizeVolc(request) }.map { rsp: ApiResponse ->
            TTSResponse(
                audioBase64    = rsp.audioBase64    ?: "",
                format         = rsp.format         ?: "mp3",
                durationMs     = rsp.durationMs     ?: 0,
                cost           = rsp.cost           ?: 0,
                remainingPoints = rsp.remainingPoints ?: 0
            )
        }
    }

    /** 预览音色（isVolc=true 调用火山引擎接口） */
    suspend fun previewVoice(
        voiceId: String,
        isVolc: Boolean = false
    ): ApiResult<String> {
        return safeApiCall {
            // Both endpoints get the same single-entry body keyed "voice_id"; the result keeps
            // only the audio, empty when null.
            if (isVolc) api.previewVolcVoice(mapOf("voice_id" to voiceId))
            else        api.previewVoice(mapOf("voice_id" to voiceId))
        }.map { it.audioBase64 ?: "" }
    }
}
