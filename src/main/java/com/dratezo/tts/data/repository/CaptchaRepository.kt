/*
 * Fetches a captcha challenge and checks the user's x position against its token, calling
 * ApiService directly rather than through safeApiCall. Both methods run on Dispatchers.IO and turn
 * each outcome into an ApiResult: a non-2xx status becomes an Error with that status and, when the
 * error body is a JSON object with detail, its text; a thrown exception becomes an Error with the
 * default code.
 */
package com.dratezo.tts.data.repository

import com.google.gson.Gson
import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.data.model.CaptchaChallenge
import com.dratezo.tts.data.model.CaptchaVerifyRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CaptchaRepository(private val api: ApiService) {

    /**
     * Used only to read error bodies, never a success body.
     */
    private val gson = Gson()

    suspend fun fetchChallenge(): ApiResult<CaptchaChallenge> = withContext(Dispatchers.IO) {
        try {
            val response = api.getCaptchaChallenge()
            if (response.isSuccessful) {
                val data = response.body()
                if (data != null) {
                    ApiResult.Success(data)
                } else {
                    ApiResult.Error("验证服务返回空数据")
                }
            } else {
                val msg = "服务器错误 (${response.code()})"
                // An empty or missing error body makes fromJson return null, and a body that is
                // not a JSON object fails to parse or cast, so both fall back to msg; e.g. a 503
                // with no body gives an Error with that fallback text and code 503.
                val errorMsg = try {
                    val raw = response.errorBody()?.string() ?: ""
                    @Suppress("UNCHECKED_CAST")
                    val errBody = gson.fromJson(raw, Map::class.java) as? Map<String, Any?>
                    errBody?.get("detail")?.toString() ?: msg
                } catch (_: Exception) { msg }
                ApiResult.Error(errorMsg, response.code())
            }
        } catch (e: Exception) {
            ApiResult.Error(e.localizedMessage ?: "网络连接失败")
        }
    }

    suspend fun verifyPosition(token: String, userX: Int): ApiResult<Boolean> = withContext(Dispatchers.IO) {
        try {
            val response = api.verifyCaptcha(
                CaptchaVerifyRequest(token = token, x = userX)
            )
            if (response.isSuccessful) {
                val body = response.body()
                // A null body or a success value other than true counts as a failed check, even on
                // HTTP 2xx.
                if (body?.success == true) {
                    ApiResult.Success(true)
                } else {
                    ApiResult.Error(body?.message ?: "验证失败")
                }
            } else {
                val msg = "验证失败 (${response.code()})"
                val errorMsg = try {
                    val raw = response.errorBody()?.string() ?: ""
                    @Suppress("UNCHECKED_CAST")
                    val errBody = gson.fromJson(raw, Map::class.java) as? Map<String, Any?>
                    errBody?.get("detail")?.toString() ?: msg
                } catch (_: Exception) { msg }
                ApiResult.Error(errorMsg, response.code())
            }
        } catch (e: Exception) {
            ApiResult.Error(e.localizedMessage ?: "网络连接失败")
        }
    }
}
