package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.AdminUserIp
import com.dratezo.tts.data.model.ApiResponse

/**
 * Maps an [ApiResponse] (with `ips` field) to a list of [AdminUserIp] elements,
 * or an empty list when the field is missing.
 */
internal object UserIpsResponseMapper : (ApiResponse) -> List<AdminUserIp> {
    /**
     * A missing ips field gives an empty list, so callers never see null.
     */
    override fun invoke(rsp: ApiResponse): List<AdminUserIp> =
        rsp.getListFromField(rsp.ips, AdminUserIp::class.java) ?: emptyList()
}
