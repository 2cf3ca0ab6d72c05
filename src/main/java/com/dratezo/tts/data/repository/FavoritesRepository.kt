/*
 * Wraps the favorites endpoints of ApiService, passing each call through safeApiCall and mapping
 * the outcome into an ApiResult with a simpler payload.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.api.ApiService

class FavoritesRepository(private val api: ApiService) {

    /**
     * A missing favorites field yields an empty list rather than an error.
     */
    suspend fun getFavoriteIds(): ApiResult<List<String>> =
        safeApiCall { api.getFavorites() }.map { response ->
            response.getListFromField(response.favorites, String::class.java) ?: emptyList()
        }

    suspend fun addFavorite(voiceId: String, voiceName: String): ApiResult<Unit> =
        safeApiCall { api.addFavorite(mapOf("voice_id" to voiceId, "voice_name" to voiceName, "text" to "")) }.map { }

    suspend fun deleteFavorite(voiceId: String): ApiResult<Unit> =
        safeApiCall { api.deleteFavorite(voiceId) }.map { }
}
