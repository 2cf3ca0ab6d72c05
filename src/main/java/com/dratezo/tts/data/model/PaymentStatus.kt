package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/** 订单支付状态。 */
data class PaymentStatus(
    val status: String = "",
    val paid: Boolean = false,
    @SerializedName("transaction_id") val transactionId: String = "",
)
