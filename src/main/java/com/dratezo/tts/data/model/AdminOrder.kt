/*
 * Describes one order record deserialized from JSON: product, amount paid, points, VIP months and
 * status.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * Its timestamps are Long, unlike the string dates of the other models, and paidAt stays null when
 * absent.
 */
data class AdminOrder(
    @SerializedName("order_id") val orderId: String = "",
    val username: String = "",
    @SerializedName("product_type") val productType: String = "",
    @SerializedName("product_id") val productId: String = "",
    val amount: Double = 0.0,
    val points: Int = 0,
    @SerializedName("vip_months") val vipMonths: Int = 0,
    val status: String = "",
    @SerializedName("created_at") val createdAt: Long = 0,
    @SerializedName("paid_at") val paidAt: Long? = null,
    @SerializedName("platform") val platform: String = ""
)
