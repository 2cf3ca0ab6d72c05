package com.dratezo.tts.data.model

/** 积分套餐包。 */
data class PointsPack(
    val id: String = "",
    val name: String = "",
    val price: Double = 0.0,
    val points: Long = 0L,
    val small: Boolean = false,
)
