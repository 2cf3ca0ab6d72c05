/*
 * Wraps one request and returns its short link text, with a missing shortUrlField turned into an
 * empty string that still counts as success.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.api.ApiService

/**
 * 上传 base64 编码的音频创建一个短链, 返回短链地址.
 */
class AudioGiftRepository(private val api: ApiService) {

    suspend fun createGift(audioBase64: String): ApiResult<String> {
        val r = safeApiCall { api.audioGift(mapOf("audio_base64" to audioBase64)) }
        return r.map { it.shortUrlField ?: "" }
    }
}
