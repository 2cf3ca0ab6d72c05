/*
 * Builds a moments page and its total from the response. A missing total, or one whose int read
 * throws, falls back to the number of moments parsed.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.Moment

object ListMomentsMapper : (ApiResponse) -> Pair<List<Moment>, Int> {
    override fun invoke(rsp: ApiResponse): Pair<List<Moment>, Int> {
        val moments = rsp.getListFromField(rsp.moments, Moment::class.java) ?: emptyList()
        val total = try { rsp.total?.asInt ?: moments.size } catch (e: Exception) { moments.size }
        return moments to total
    }
}
