/*
 * Gson-mapped shop limits pairing used counts with limits; remaining values are taken as sent, not
 * computed here.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

data class ShopQuota(
    @SerializedName("free_used") val freeUsed: Int = 0,
    @SerializedName("free_limit") val freeLimit: Int = 0,
    @SerializedName("weekly_purchases") val weeklyPurchases: Int = 0,
    @SerializedName("weekly_limit") val weeklyLimit: Int = 0,
    val remaining: Int = 0,
    @SerializedName("weekly_remaining") val weeklyRemaining: Int = 0,
)
