/*
 * Describes one VIP option with its price, points, day count and a product_type value read from
 * JSON.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

data class VipOption(
    val id: String = "",
    val name: String = "",
    val price: Double = 0.0,
    val points: Long = 0,
    val days: Int = 0,
    @SerializedName("product_type") val productType: String = ""
)
