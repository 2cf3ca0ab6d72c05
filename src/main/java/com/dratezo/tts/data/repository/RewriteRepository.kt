/*
 * Sends text to the rewrite endpoint with the given style and a fixed "medium" length. Returns the
 * rewritten text.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.api.ApiService

/**
 * 改写仓库。
 */
class RewriteRepository(private val api: ApiService) {
    /**
     * A successful response whose text is null gives an empty string, not an error.
     */
    suspend fun rewrite(text: String, style: String): ApiResult<String> =
        safeApiCall {
            api.rewriteText(mapOf("text" to text, "style" to style, "length" to "medium"))
        }.map { it.text ?: "" }
}
