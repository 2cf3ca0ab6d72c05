/*
 * Runs Retrofit calls that return ApiResponse on the IO dispatcher and turns each outcome into an
 * ApiResult. It also converts results to other types and packs local files as multipart upload
 * parts. Repositories call safeApiCall and then map to get their own result type.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source
import org.json.JSONObject
import retrofit2.Response
import java.io.File

/**
 * 安全 API 调用包装：将 HTTP 异常和业务错误统一为 ApiResult。
 */
suspend fun safeApiCall(block: suspend () -> Response<ApiResponse>): ApiResult<ApiResponse> =
    withContext(Dispatchers.IO) {
        // Anything thrown by the block, including a failure while the request body is written,
        // becomes an Error with no status code. Its message is the localized message, or the
        // exception's class name if there is none.
        try {
            val resp = block()
            if (resp.isSuccessful) {
                val body = resp.body()
                // An HTTP 2xx status alone is not success. The body must also be present with
                // success set to true. Otherwise the message uses error, then message, then the
                // generic fallback.
                if (body != null && body.success) {
                    ApiResult.Success(body)
                } else {
                    ApiResult.Error(body?.error ?: body?.message ?: "未知错误", resp.code())
                }
            } else {
                // For a non-2xx status, the error body is parsed as JSON and its "detail" field is
                // read. A missing field or unparsable body gives an empty string. In that case the
                // status-based fallback is used, so a 500 gives "服务器错误 (500)".
                val detail = try { resp.errorBody()?.string()?.let { JSONObject(it).optString("detail", "") } ?: "" } catch (_: Exception) { "" }
                ApiResult.Error(detail.ifEmpty { "服务器错误 (${resp.code()})" }, resp.code())
            }
        } catch (e: Throwable) {
            ApiResult.Error(e.localizedMessage ?: e.javaClass.simpleName)
        }
    }

/** ApiResult 映射 */
fun <R> ApiResult<ApiResponse>.map(transform: (ApiResponse) -> R): ApiResult<R> =
    when (this) {
        is ApiResult.Success -> ApiResult.Success(transform(data))
        is ApiResult.Error -> ApiResult.Error(message, code)
    }

/** ApiResult 映射（两参数形式） */
@JvmName("mapResult")
fun <R> map(result: ApiResult<ApiResponse>, transform: (ApiResponse) -> R): ApiResult<R> = result.map(transform)

/** 将文件打包为 multipart */
fun File.toMultipartPart(name: String): MultipartBody.Part {
    // The media type comes from the file extension, ignoring case: "Clip.MP3" maps to audio/mpeg.
    // Any other extension falls back to application/octet-stream.
    val media = when {
        this.name.lowercase().endsWith(".mp3") -> "audio/mpeg"
        this.name.lowercase().endsWith(".wav") -> "audio/wav"
        this.name.lowercase().endsWith(".mp4") -> "video/mp4"
        else -> "application/octet-stream"
    }.toMediaTypeOrNull()
    // The file is opened and streamed only when OkHttp writes the body, not when the part is
    // built.
    val body = object : RequestBody() {
        override fun contentType() = media
        override fun writeTo(sink: BufferedSink) { this@toMultipartPart.source().use { sink.writeAll(it) } }
    }
    return MultipartBody.Part.createFormData(name, this.name, body)
}
