/*
 * Adds read-only extension properties so admin screens can read posts, comments, blacklist
 * entries, mute logs and audit dashboards under the names those screens use. Most of them just
 * forward to a model field. status, muteDays and the dashboard counts are computed again on every
 * read.
 */
package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.AdminBlacklistItem
import com.dratezo.tts.data.model.AdminCommunityComment
import com.dratezo.tts.data.model.AdminCommunityPost
import com.dratezo.tts.data.model.AdminMuteLog
import com.dratezo.tts.data.model.AuditDashboard
import com.dratezo.tts.data.model.AuditItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// 管理页读取的字段名：由模型中的同义字段得出

internal val AdminCommunityPost.displayName: String get() = authorName
internal val AdminCommunityComment.displayName: String get() = authorName
internal val AdminBlacklistItem.ip: String get() = ipAddress

internal val AdminMuteLog.displayName: String get() = userName
internal val AdminMuteLog.username: String get() = userName
internal val AdminMuteLog.mutedAt: String get() = createdAt
internal val AdminMuteLog.adminId: Int get() = operatorId
/** 禁言记录仍在生效时为 muted，否则为其动作（unmute）或 expired。 */
internal val AdminMuteLog.status: String get() = when {
    action != "mute" -> action
    // Compares as text against the current local time. This orders by time only because both
    // strings share the fixed-width yyyy-MM-ddTHH:mm:ss layout.
    mutedUntil > SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Date()) -> "muted"
    else -> "expired"
}
/** 禁言天数：从记录时间到解禁时间。 */
internal val AdminMuteLog.muteDays: Int get() = try {
    val f = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
    ((f.parse(mutedUntil.take(19))!!.time - f.parse(createdAt.take(19))!!.time + 43_200_000L) / 86_400_000L).toInt()
} catch (e: Exception) { 0 }
internal val AdminMuteLog.durationDays: Int get() = muteDays

internal val AuditDashboard.pendingAudit: Int get() = stats.pendingReview
internal val AuditDashboard.totalRules: Int get() = topWords.size
/**
 * Only words that have matched at least once count as active.
 */
internal val AuditDashboard.activeRules: Int get() = topWords.count { it.count > 0 }
/**
 * Counts recent items per scene, so scenes with no recent items do not appear in the map.
 */
internal val AuditDashboard.sceneDist: Map<String, Int> get() = recent.groupingBy { it.scene }.eachCount()
internal val AuditDashboard.recentPending: List<AuditItem> get() = recent
internal val AuditDashboard.recentSamples: List<AuditItem> get() = fpRecent
