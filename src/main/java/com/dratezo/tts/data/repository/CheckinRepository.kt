/*
 * Reads check-in status and performs a check-in through the API, running each call inside
 * safeApiCall and mapping its response into a model where null fields become false, zero or an
 * empty list.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.data.model.CheckinResult
import com.dratezo.tts.data.model.CheckinStatus
import com.dratezo.tts.data.model.gson

class CheckinRepository(private val api: ApiService) {

    suspend fun getStatus(): ApiResult<CheckinStatus> =
        safeApiCall { api.getCheckinStatus() }.map { resp ->
            CheckinStatus(
                checkedToday = resp.checkedToday ?: false,
                points = resp.points ?: 0,
                checkinDates = resp.checkinDates?.let {
                    // The check-in dates arrive as a JSON string and are parsed here into a list
                    // of strings with the shared gson instance.
                    gson.fromJson(it, Array<String>::class.java).toList()
                } ?: emptyList()
            )
        }

    suspend fun checkin(): ApiResult<CheckinResult> =
        safeApiCall { api.doCheckin() }.map { resp ->
            CheckinResult(
                pointsAdded = resp.pointsAdded ?: 0,
                balance = resp.balance ?: 0,
                bonus = resp.bonus ?: 0
            )
        }
}
