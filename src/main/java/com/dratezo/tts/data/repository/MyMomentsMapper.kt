/*
 * Maps the response to the user's moments and a total. Whenever total is null or its int
 * conversion throws, the list's size is reported instead.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.Moment

object MyMomentsMapper : (ApiResponse) -> Pair<List<Moment>, Int> {
    override fun invoke(rsp: ApiResponse): Pair<List<Moment>, Int> {
        val list = rsp.getListFromField(rsp.moments, Moment::class.java) ?: emptyList()
        val total = try { rsp.total?.asInt ?: list.size } catch (e: Exception) { list.size }
        return list to total
    }
}
