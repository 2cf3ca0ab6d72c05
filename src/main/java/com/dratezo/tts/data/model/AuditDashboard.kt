package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/** 审核看板数据，误报（false positive）统计单独列出 */
data class AuditDashboard(
    val stats: AuditStats = AuditStats(),
    @SerializedName("top_words") val topWords: List<AuditWordCount> = emptyList(),
    val recent: List<AuditItem> = emptyList(),
    @SerializedName("false_positive_total") val fpTotal: Int = 0,
    @SerializedName("false_positive_top_words") val fpTopWords: List<AuditWordCount> = emptyList(),
    @SerializedName("false_positive_recent") val fpRecent: List<AuditItem> = emptyList()
)
