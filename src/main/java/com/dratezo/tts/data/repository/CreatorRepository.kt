/*
 * Wraps the creator-center endpoints of the API service. Each call goes through safeApiCall, and
 * map turns the raw ApiResponse payload into a typed model; the read calls fall back to an empty
 * default when getData returns null.
 */
package com.dratezo.tts.data.repository

import com.google.gson.reflect.TypeToken
import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.CreatorCenter
import com.dratezo.tts.data.model.CreatorGift
import com.dratezo.tts.data.model.RevenueRow

class CreatorRepository(private val api: ApiService) {

    suspend fun getCenter(): ApiResult<CreatorCenter> {
        return map(safeApiCall { api.creatorCenter() }) {
            it.getData(CreatorCenter::class.java) ?: CreatorCenter()
        }
    }

    suspend fun getGifts(): ApiResult<List<CreatorGift>> {
        return map(safeApiCall { api.creatorGifts() }) {
            // Gson needs a runtime Type for List<CreatorGift> because generic arguments are
            // erased, so the cast back to the list is unchecked.
            val type = TypeToken.getParameterized(List::class.java, CreatorGift::class.java).type
            @Suppress("UNCHECKED_CAST")
            (it.getData(type) as List<CreatorGift>?) ?: emptyList()
        }
    }

    suspend fun getRevenue(): ApiResult<List<RevenueRow>> {
        return map(safeApiCall { api.creatorRevenue() }) {
            val type = TypeToken.getParameterized(List::class.java, RevenueRow::class.java).type
            @Suppress("UNCHECKED_CAST")
            (it.getData(type) as List<RevenueRow>?) ?: emptyList()
        }
    }

    /**
     * The response payload is discarded, and the empty lambda yields Unit; the request body
     * carries the receiver_id and gift_id keys.
     */
    suspend fun sendGift(receiverId: Int, giftId: String): ApiResult<Unit> =
        map(safeApiCall { api.creatorGift(mapOf("receiver_id" to receiverId, "gift_id" to giftId)) }) { }
}
