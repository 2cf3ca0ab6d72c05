package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

// ── OPS / 收入 ─────────────────────────────────────────────────────────────────
/**
 * Revenue summary; JSON keys from the backend are snake_case.
 */
data class OpsRevenueSummary(
    @SerializedName("total_revenue") val totalRevenue: Double = 0.0,
    @SerializedName("total_orders") val totalOrders: Int = 0,
    @SerializedName("paid_users") val paidUsers: Int = 0,
    @SerializedName("avg_order") val avgOrder: Double = 0.0,
    @SerializedName("pay_conversion") val payConversion: Double = 0.0,
)
