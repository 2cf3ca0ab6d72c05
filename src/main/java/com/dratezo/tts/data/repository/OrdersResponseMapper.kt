package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.AdminOrder
import com.dratezo.tts.data.model.ApiResponse

/**
 * Maps an [ApiResponse] (with `orders` field) to a list of [AdminOrder] elements,
 * or an empty list when the field is missing.
 */
internal object OrdersResponseMapper : (ApiResponse) -> List<AdminOrder> {
    /**
     * A missing orders field gives an empty list, so callers never see null.
     */
    override fun invoke(rsp: ApiResponse): List<AdminOrder> =
        rsp.getListFromField(rsp.orders, AdminOrder::class.java) ?: emptyList()
}
