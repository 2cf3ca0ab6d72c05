/*
 * One revenue entry: a date string with its order count and revenue amount.
 */
package com.dratezo.tts.data.model

data class OpsRevenuePoint(
    val date: String = "",
    val orders: Int = 0,
    val revenue: Double = 0.0
)
