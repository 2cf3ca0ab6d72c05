package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

// ── 审核统计结构 ──────────

data class AuditStats(
    @SerializedName("today_block") val todayBlock: Int = 0,
    @SerializedName("today_review") val todayReview: Int = 0,
    @SerializedName("total_block") val totalBlock: Int = 0,
    @SerializedName("total_review") val totalReview: Int = 0,
    @SerializedName("pending_review") val pendingReview: Int = 0
)
