/*
 * Builds the add-blacklist body and sends it via the repository's API, returning the raw Retrofit
 * response.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import retrofit2.Response

internal suspend fun addBlacklistRequest(ipAddress: String, reason: String, userId: Int?, repository: AdminRepository): Response<ApiResponse> {
    val body = mutableMapOf<String, Any>(
        "ip_address" to ipAddress,
        "reason" to reason
    )
    // A null userId leaves the key out of the body.
    if (userId != null) body["user_id"] = userId
    return repository.api.adminAddBlacklist(body)
}
