/*
 * Wraps ApiService calls in safeApiCall and maps each response to a typed ApiResult, replacing a
 * null decoded payload with an empty default; the write calls keep only success or failure.
 */
package com.dratezo.tts.data.repository

import com.google.gson.reflect.TypeToken
import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.data.model.Notification
import com.dratezo.tts.data.model.PointsProgress
import com.dratezo.tts.data.model.PointsRecord

class UserRepository(private val api: ApiService) {

    /**
     * A missing balance decodes as 0, so callers cannot tell it apart from a real zero.
     */
    suspend fun getPointsBalance(): ApiResult<Int> =
        safeApiCall { api.getPointsBalance() }.map { it.getData<Int>(Int::class.java) ?: 0 }

    suspend fun getPointsHistory(): ApiResult<List<PointsRecord>> =
        safeApiCall { api.getPointsHistory() }.map {
            // A parameterized type token keeps the PointsRecord element type, which a plain List
            // class would lose to erasure.
            val type = TypeToken.getParameterized(List::class.java, PointsRecord::class.java).type
            it.getData<List<PointsRecord>>(type) ?: emptyList()
        }

    suspend fun getPointsProgress(): ApiResult<PointsProgress> =
        safeApiCall { api.getPointsProgress() }.map {
            // A null payload becomes a default-constructed PointsProgress instead of a failure.
            it.getData<PointsProgress>(PointsProgress::class.java) ?: PointsProgress()
        }

    suspend fun getNotifications(): ApiResult<List<Notification>> =
        safeApiCall { api.getNotifications() }.map {
            val type = TypeToken.getParameterized(List::class.java, Notification::class.java).type
            it.getData<List<Notification>>(type) ?: emptyList()
        }

    /**
     * The body is ignored; map { } turns any successful response into Unit.
     */
    suspend fun markNotificationRead(id: Int): ApiResult<Unit> =
        safeApiCall { api.markNotificationRead(id) }.map { }

    suspend fun submitFeedback(content: String, contact: String = ""): ApiResult<Unit> =
        safeApiCall { api.submitFeedback(mapOf("content" to content, "contact" to contact)) }.map { }
}
