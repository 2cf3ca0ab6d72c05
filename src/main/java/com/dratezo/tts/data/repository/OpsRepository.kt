/*
 * Fetches admin operations statistics (check-in trend, funnel, retention, revenue and daily
 * activity) from ApiService and turns each raw ApiResponse into a typed model. Every method wraps
 * its call in safeApiCall and then maps the response, so an absent field becomes an empty list, a
 * default-constructed object, an empty string or zero. The methods share no state and can be
 * called in any order.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.CheckinTrendPoint
import com.dratezo.tts.data.model.OpsConversion
import com.dratezo.tts.data.model.OpsDauData
import com.dratezo.tts.data.model.OpsFunnel
import com.dratezo.tts.data.model.OpsFunnelData
import com.dratezo.tts.data.model.OpsRetentionRow
import com.dratezo.tts.data.model.OpsRevenueData
import com.dratezo.tts.data.model.OpsRevenuePoint
import com.dratezo.tts.data.model.OpsRevenueSummary

class OpsRepository(private val api: ApiService) {

    suspend fun getCheckinTrend(days: Int = 7): ApiResult<List<CheckinTrendPoint>> =
        safeApiCall { api.adminCheckinTrend(days) }.map { rsp: ApiResponse ->
            rsp.getListFromField<CheckinTrendPoint>(rsp.trend, CheckinTrendPoint::class.java) ?: emptyList()
        }

    /**
     * Funnel and conversion are parsed separately, so a response carrying only one of them still
     * yields OpsFunnelData, with the other left at its defaults.
     */
    suspend fun getFunnel(days: Int = 30): ApiResult<OpsFunnelData> =
        safeApiCall { api.adminOpsFunnel(days) }.map { rsp: ApiResponse ->
            val funnel = rsp.getFromField<OpsFunnel>(rsp.funnel, OpsFunnel::class.java)
                ?: OpsFunnel()
            val conversion = rsp.getFromField<OpsConversion>(rsp.conversion, OpsConversion::class.java)
                ?: OpsConversion()
            OpsFunnelData(funnel, conversion)
        }

    suspend fun getRetention(days: Int = 30): ApiResult<List<OpsRetentionRow>> =
        safeApiCall { api.adminOpsRetention(days) }.map { rsp: ApiResponse ->
            rsp.getListFromField<OpsRetentionRow>(rsp.retention, OpsRetentionRow::class.java) ?: emptyList()
        }

    suspend fun getRevenue(days: Int = 30): ApiResult<OpsRevenueData> =
        safeApiCall { api.adminOpsRevenue(days) }.map { rsp: ApiResponse ->
            val trend = rsp.getListFromField<OpsRevenuePoint>(rsp.trend, OpsRevenuePoint::class.java) ?: emptyList()
            val summary = rsp.getFromField<OpsRevenueSummary>(rsp.summary, OpsRevenueSummary::class.java)
                ?: OpsRevenueSummary()
            OpsRevenueData(trend, summary)
        }

    /**
     * Each count is read with asInt, and a null field becomes 0.
     */
    suspend fun getDau(): ApiResult<OpsDauData> =
        safeApiCall { api.adminOpsDau() }.map { rsp: ApiResponse ->
            OpsDauData(
                date = rsp.date ?: "",
                todayActive = rsp.todayActiveField?.asInt ?: 0,
                todayRegistered = rsp.todayRegisteredField?.asInt ?: 0,
                activeExclNew = rsp.activeExclNewField?.asInt ?: 0,
            )
        }
}
