/*
 * Assembles an audit dashboard from six response fields: stats, top words and recent items, plus
 * their fp counterparts.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.AuditDashboard
import com.dratezo.tts.data.model.AuditItem
import com.dratezo.tts.data.model.AuditStats
import com.dratezo.tts.data.model.AuditWordCount

internal val extractAuditStats: (ApiResponse) -> AuditDashboard = { rsp ->
    val stats = rsp.getFromField(rsp.stats, AuditStats::class.java) ?: AuditStats()
    val topWords = rsp.getListFromField(rsp.topWords, AuditWordCount::class.java) ?: emptyList()
    val recent = rsp.getListFromField(rsp.recent, AuditItem::class.java) ?: emptyList()
    val fpTotal = try { rsp.fpTotal?.asInt ?: 0 } catch (_: Exception) { 0 }
    val fpTopWords = rsp.getListFromField(rsp.fpTopWords, AuditWordCount::class.java) ?: emptyList()
    val fpRecent = rsp.getListFromField(rsp.fpRecent, AuditItem::class.java) ?: emptyList()
    AuditDashboard(stats, topWords, recent, fpTotal, fpTopWords, fpRecent)
}
