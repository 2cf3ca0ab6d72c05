/*
 * Wraps the payment-product and order endpoints, running each call through safeApiCall and
 * reshaping successful responses with map into app models; null response fields become empty
 * strings or lists rather than failures.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.data.model.OrderResult
import com.dratezo.tts.data.model.PaymentStatus
import com.dratezo.tts.data.model.VipOption

/** 会员商品与支付 */
class PaymentRepository(private val api: ApiService) {

    /**
     * A null result from getListFromField yields an empty list, so callers see success with no
     * items.
     */
    suspend fun vipOptions(): ApiResult<List<VipOption>> =
        safeApiCall { api.paymentProducts() }.map { rsp ->
            rsp.getListFromField(rsp.vipOptions, VipOption::class.java) ?: emptyList()
        }

    /**
     * Alipay orders fill payUrl, while the WeChat variant fills codeUrl instead.
     */
    suspend fun createAlipayOrder(productType: String, productId: String): ApiResult<OrderResult> =
        safeApiCall { api.createAlipayOrder(orderBody(productType, productId)) }.map { rsp ->
            OrderResult(
                orderId = rsp.orderIdField ?: "",
                payUrl = rsp.payUrlField ?: "",
            )
        }

    suspend fun createWechatOrder(productType: String, productId: String): ApiResult<OrderResult> =
        safeApiCall { api.createWechatOrder(orderBody(productType, productId)) }.map { rsp ->
            OrderResult(
                orderId = rsp.orderIdField ?: "",
                codeUrl = rsp.codeUrlField ?: "",
            )
        }

    suspend fun alipayStatus(orderId: String): ApiResult<PaymentStatus> =
        safeApiCall { api.alipayStatus(orderId) }.map { rsp ->
            PaymentStatus(rsp.statusField ?: "", transactionId = rsp.transactionIdField ?: "")
        }

    /**
     * Unlike alipayStatus, this passes rsp.paid == true as a positional argument, so a null flag
     * counts as false.
     */
    suspend fun wechatStatus(orderId: String): ApiResult<PaymentStatus> =
        safeApiCall { api.wechatStatus(orderId) }.map { rsp ->
            PaymentStatus(rsp.statusField ?: "", rsp.paid == true, rsp.transactionIdField ?: "")
        }

    /**
     * Every order body carries the fixed device value "mobile" alongside the two product fields.
     */
    private fun orderBody(productType: String, productId: String): Map<String, String> =
        mapOf("product_type" to productType, "product_id" to productId, "device" to "mobile")
}
