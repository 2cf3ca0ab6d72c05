/*
 * Runs the translation request on the IO dispatcher; withContext then resumes in the caller's
 * context with the raw Retrofit response.
 */
package com.dratezo.tts.ui.translate

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.api.ApiClient
import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.data.model.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

suspend fun translateOnIo(
    text: MutableState<String>,
    targetLang: MutableState<String>,
    sourceLang: MutableState<String>,
): Response<ApiResponse> {
    // A new service is created from ApiClient.retrofit on every call, before switching
    // dispatchers.
    val service = ApiClient.retrofit.create(ApiService::class.java)
    return withContext(Dispatchers.IO) {
        requestTranslation(service, text, targetLang, sourceLang)
    }
}
