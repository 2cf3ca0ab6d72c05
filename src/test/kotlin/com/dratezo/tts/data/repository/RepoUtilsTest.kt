package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Response

class RepoUtilsTest {
    private fun call(resp: Response<ApiResponse>) = runBlocking { safeApiCall { resp } }

    @Test fun envelopeAndErrorsMapToApiResult() {
        val ok = ApiResponse(success = true, message = "好")
        assertEquals(ApiResult.Success(ok), call(Response.success(ok)))
        // success:false on a 2xx keeps the server's message ("error" wins) and the HTTP code
        assertEquals(ApiResult.Error("余额不足", 200), call(Response.success(ApiResponse(success = false, message = "余额不足"))))
        assertEquals(ApiResult.Error("封禁", 200), call(Response.success(ApiResponse(success = false, message = "m", error = "封禁"))))
        // a non-2xx reads "detail" from the error body, else falls back to the status
        val json = "application/json".toMediaType()
        assertEquals(ApiResult.Error("token 无效", 401), call(Response.error(401, """{"detail":"token 无效"}""".toResponseBody(json))))
        assertEquals(ApiResult.Error("服务器错误 (502)", 502), call(Response.error(502, "<html>".toResponseBody(json))))
        // a 2xx whose body lacks success is an error too (Gson leaves success false)
        val parsed = com.google.gson.Gson().fromJson("""{"message":"x"}""", ApiResponse::class.java)
        assertEquals(ApiResult.Error("x", 200), call(Response.success(parsed)))
    }
}
