/*
 * Builds a request map from the current text and language states and sends it through the given
 * service, returning its response unchanged.
 */
package com.dratezo.tts.ui.translate

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.data.model.ApiResponse
import retrofit2.Response

suspend fun requestTranslation(
    service: ApiService,
    text: MutableState<String>,
    targetLang: MutableState<String>,
    sourceLang: MutableState<String>,
): Response<ApiResponse> {
    // Only the text is trimmed; both language values are sent exactly as stored.
    val request =
        mapOf(
            "text" to text.value.trim(),
            "target_lang" to targetLang.value,
            "source_lang" to sourceLang.value,
        )
    return service.translate(request)
}
