package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/** 创建订单的结果。 */
data class OrderResult(
    @SerializedName("order_id") val orderId: String = "",
    @SerializedName("pay_url") val payUrl: String = "",
    @SerializedName("code_url") val codeUrl: String = "",
    val amount: Double = 0.0,
)
