/*
 * Picks the endpoint by kind: only the exact string "favorite" fetches favoriters, and every other
 * value fetches likers.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import retrofit2.Response

internal suspend fun CommunityRepository.fetchLikers(kind: String, id: Int): Response<ApiResponse> =
    if (kind == "favorite") {
        api.communityMomentFavoriters(id)
    } else {
        api.communityMomentLikers(id)
    }
