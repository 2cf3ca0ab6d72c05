/*
 * Holds one order record read by Gson; @SerializedName maps snake_case JSON keys onto these
 * properties, while username, amount, points and status match by name.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

data class OpenApiOrder(
    @SerializedName("order_id") val orderId: String = "",
    val username: String = "",
    @SerializedName("product_type") val productType: String = "",
    @SerializedName("product_id") val productId: String = "",
    val amount: Double = 0.0,
    val points: Int = 0,
    val status: String = "",
    @SerializedName("created_at") val createdAt: String = "",
    @SerializedName("paid_at") val paidAt: String = ""
)
