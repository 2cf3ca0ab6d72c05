/*
 * Sends one behavior event per call with all five keys present; omitted arguments go as empty
 * strings.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.api.ApiService

/** 行为上报封装. */
class BehaviorRepository(private val api: ApiService) {
    suspend fun track(
        action: String,
        targetType: String = "",
        targetId: String = "",
        category: String = "",
        tag: String = "",
    ): ApiResult<Unit> {
        val resp = safeApiCall {
            api.trackBehavior(
                mapOf(
                    "action" to action, "target_type" to targetType,
                    "target_id" to targetId, "category" to category, "tag" to tag
                )
            )
        }
        // Mapping to Unit drops the response body, so callers learn only success or failure.
        return resp.map { }
    }
}
