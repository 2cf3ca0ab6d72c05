package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.AdminDashboard
import com.dratezo.tts.data.model.ApiResponse

/**
 * Maps an [ApiResponse] (with `stats` field) to an [AdminDashboard],
 * or a default [AdminDashboard] when the field is missing.
 */
internal object DashboardResponseMapper : (ApiResponse) -> AdminDashboard {
    /**
     * A missing stats field yields a default AdminDashboard(), so callers never receive null.
     */
    override fun invoke(rsp: ApiResponse): AdminDashboard =
        rsp.getFromField(rsp.stats, AdminDashboard::class.java) ?: AdminDashboard()
}
