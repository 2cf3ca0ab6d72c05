package com.dratezo.tts.data.repository

import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.data.model.ActiveUser
import com.dratezo.tts.data.model.AdminBlacklistItem
import com.dratezo.tts.data.model.AdminCloneVoiceGroup
import com.dratezo.tts.data.model.AdminDashboard
import com.dratezo.tts.data.model.AdminInfo
import com.dratezo.tts.data.model.AdminOrder
import com.dratezo.tts.data.model.AdminUserIp
import com.dratezo.tts.data.model.Announcement
import com.dratezo.tts.data.model.AuditDashboard
import com.dratezo.tts.data.model.AuditItem
import com.dratezo.tts.data.model.FeatureUsageItem
import com.dratezo.tts.data.model.OnlinePeak
import com.dratezo.tts.data.model.PointsRankItem
import com.dratezo.tts.data.model.ShareApplication
import com.dratezo.tts.data.model.TalentApplication
import com.dratezo.tts.data.model.TrendPoint
import com.dratezo.tts.data.model.UserInfo
import com.dratezo.tts.ui.admin.FeedbackItem

/**
 * Admin operations over ApiService. Each call goes through safeApiCall, and the response DTO is
 * mapped into the app's model types, or reduced to its msg or url string.
 */
class AdminRepository(private val api: ApiService) {

    suspend fun getDashboard(): ApiResult<AdminDashboard> {
        return safeApiCall { api.adminDashboard() }.map { response ->
            AdminDashboard(
                todayNewUsers = response.todayNewUsers,
                totalUsers = response.totalUsers,
                todayTts = response.todayTts,
                todayPoints = response.todayPoints
            )
        }
    }

    suspend fun getOnlineCount(): ApiResult<Int> {
        return safeApiCall { api.adminOnlineCount() }.map { response ->
            response.count
        }
    }

    suspend fun ping(): ApiResult<String> {
        return safeApiCall { api.adminPing() }.map { it.msg }
    }

    suspend fun reportActivity(): ApiResult<String> {
        return safeApiCall { api.adminActivity() }.map { it.msg }
    }

    suspend fun getAnnouncements(): ApiResult<List<Announcement>> {
        return safeApiCall { api.adminAnnouncements() }.map { it.list }
    }

    suspend fun createAnnouncement(title: String, content: String): ApiResult<String> {
        return safeApiCall {
            api.adminCreateAnnouncement(
                mapOf(
                    "title" to title,
                    "content" to content
                )
            )
        }.map { it.msg }
    }

    suspend fun updateAnnouncement(id: Int, title: String, content: String): ApiResult<String> {
        return safeApiCall {
            api.adminUpdateAnnouncement(
                id,
                mapOf(
                    "title" to title,
                    "content" to content
                )
            )
        }.map { it.msg }
    }

    suspend fun deleteAnnouncement(id: Int): ApiResult<String> {
        return safeApiCall { api.adminDeleteAnnouncement(id) }.map { it.msg }
    }

    /**
     * The window defaults to 7 days here and in getOnlinePeaks, but to 30 days for the ranking,
     * usage and trend queries.
     */
    suspend fun getActiveUsers(days: Int = 7): ApiResult<List<ActiveUser>> {
        return safeApiCall { api.adminActiveUsers(days) }.map { response ->
            response.list.map {
                ActiveUser(
                    userId = it.userId,
                    nickname = it.nickname,
                    tts = it.tts,
                    lastActive = it.lastActive,
                    todayTime = it.todayTime
                )
            }
        }
    }

    suspend fun getPointsRanking(days: Int = 30): ApiResult<List<PointsRankItem>> {
        return safeApiCall { api.adminPointsRanking(days) }.map { response ->
            response.list.map {
                PointsRankItem(
                    userId = it.userId,
                    nickname = it.nickname,
                    usedPoints = it.usedPoints
                )
            }
        }
    }

    suspend fun getFeatureUsage(days: Int = 30): ApiResult<List<FeatureUsageItem>> {
        return safeApiCall { api.adminFeatureUsage(days) }.map { response ->
            response.list.map {
                FeatureUsageItem(
                    feature = it.feature,
                    time = it.time,
                    calls = it.calls
                )
            }
        }
    }

    suspend fun getDailyTrend(days: Int = 30): ApiResult<List<TrendPoint>> {
        return safeApiCall { api.adminDailyTrend(days) }.map { response ->
            response.list.map {
                TrendPoint(
                    date = it.date,
                    online = it.online
                )
            }
        }
    }

    /**
     * Peaks come from the online-snapshot endpoint, one OnlinePeak per returned date.
     */
    suspend fun getOnlinePeaks(days: Int = 7): ApiResult<List<OnlinePeak>> {
        return safeApiCall { api.adminOnlineSnapshots(days) }.map { response ->
            response.list.map {
                OnlinePeak(
                    date = it.date,
                    peak = it.peak
                )
            }
        }
    }

    /**
     * "reason" is always present in the body, and it is an empty string when the caller gives
     * none.
     */
    suspend fun addPoints(userId: Int, points: Int, reason: String = ""): ApiResult<String> {
        return safeApiCall {
            api.adminAddPoints(
                userId,
                mapOf(
                    "points" to points,
                    "reason" to reason
                )
            )
        }.map { it.msg }
    }

    suspend fun deleteUser(userId: Int): ApiResult<String> {
        return safeApiCall { api.adminDeleteUser(userId) }.map { it.msg }
    }

    suspend fun getUserIps(userId: Int): ApiResult<List<AdminUserIp>> {
        return safeApiCall { api.adminUserIps(userId) }.map { it.list }
    }

    /**
     * Passing null still sends the "daily_limit" key, so the server receives an explicit value
     * rather than an absent field.
     */
    suspend fun setDailyLimit(userId: Int, dailyLimit: Int?): ApiResult<String> {
        return safeApiCall {
            api.adminSetDailyLimit(
                userId,
                // A missing limit is sent as an explicit JSON null
                mapOf("daily_limit" to (dailyLimit ?: JSON_NULL))
            )
        }.map { it.msg }
    }

    /**
     * The days value is passed through unchecked, so zero or a negative count reaches the server
     * as is.
     */
    suspend fun banUser(userId: Int, days: Int): ApiResult<String> {
        return safeApiCall {
            api.adminSetBan(
                userId,
                mapOf(
                    "action" to "ban",
                    "days" to days
                )
            )
        }.map { it.msg }
    }

    /**
     * This uses the same endpoint as banUser, and only the "action" value tells them apart. An
     * unban sends no "days" key.
     */
    suspend fun unbanUser(userId: Int): ApiResult<String> {
        return safeApiCall {
            api.adminSetBan(
                userId,
                mapOf("action" to "unban")
            )
        }.map { it.msg }
    }

    suspend fun adminUsers(keyword: String = "", page: Int = 1): ApiResult<List<UserInfo>> {
        // The endpoint returns every user; the keyword is applied locally
        return safeApiCall { api.adminUsers() }.map { response ->
            response.list.let { list ->
                if (keyword.isBlank()) {
                    list
                } else {
                    // Only a non-blank keyword filters, so a whitespace-only keyword returns the
                    // full list. Matching is a case-insensitive substring test on nickname or
                    // accountId, and a null field never matches. For example, "ab" matches the
                    // nickname "CrAB". Page is not sent here, so every page value yields the same
                    // list.
                    list.filter { user ->
                        user.nickname?.contains(keyword, ignoreCase = true) == true ||
                            user.accountId?.contains(keyword, ignoreCase = true) == true
                    }
                }
            }
        }
    }

    /**
     * The second element of the pair is the server's total, not the size of this page. For
     * example, page 2 may hold 20 items while the total is 135. An empty type is still sent as
     * typeFilter.
     */
    suspend fun getFeedbacks(type: String = "", page: Int = 1): ApiResult<Pair<List<FeedbackItem>, Int>> {
        return safeApiCall { api.adminFeedback(page = page, typeFilter = type) }.map { response ->
            response.list.map {
                FeedbackItem(
                    id = it.id,
                    userId = it.userId,
                    nickname = it.nickname,
                    type = it.type,
                    content = it.content,
                    date = it.date,
                    adminReply = it.adminReply
                )
            } to response.total
        }
    }

    /**
     * Unlike adminUsers, the keyword and page go to the server here, so filtering and paging
     * happen remotely.
     */
    suspend fun getCloneVoices(keyword: String = "", page: Int = 1): ApiResult<Pair<List<AdminCloneVoiceGroup>, Int>> {
        return safeApiCall { api.adminCloneVoices(keyword = keyword, page = page) }.map { response ->
            response.list.map {
                AdminCloneVoiceGroup(
                    userId = it.userId,
                    nickname = it.nickname,
                    voiceNames = it.voiceNames,
                    count = it.count
                )
            } to response.total
        }
    }

    suspend fun deleteCloneVoice(voiceId: String): ApiResult<String> {
        return safeApiCall { api.adminDeleteCloneVoice(voiceId) }.map { it.msg }
    }

    suspend fun previewCloneVoice(voiceId: String): ApiResult<String> {
        // This returns only the preview URL string, not audio data.
        return safeApiCall { api.adminCloneVoicePreview(voiceId) }.map { it.url }
    }

    suspend fun getBlacklist(): ApiResult<List<AdminBlacklistItem>> {
        return safeApiCall { api.adminBlacklist() }.map { it.list }
    }

    suspend fun addBlacklist(ipAddress: String, userId: Int?, reason: String): ApiResult<String> {
        return safeApiCall {
            api.adminAddBlacklist(
                buildMap<String, Any> {
                    put("ip_address", ipAddress)
                    put("reason", reason)
                    // user_id is left out of the body when userId is null, rather than sent as
                    // null. This differs from setDailyLimit, which always sends its key.
                    userId?.let { put("user_id", it) }
                }
            )
        }.map { it.msg }
    }

    suspend fun removeBlacklist(entryId: Int): ApiResult<String> {
        return safeApiCall { api.adminRemoveBlacklist(entryId) }.map { it.msg }
    }

    suspend fun getAdmins(): ApiResult<List<AdminInfo>> {
        return safeApiCall { api.adminList() }.map { it.list }
    }

    suspend fun appointAdmin(accountId: String): ApiResult<String> {
        return safeApiCall {
            api.adminAppoint(mapOf("account_id" to accountId))
        }.map { it.msg }
    }

    suspend fun demoteAdmin(accountId: String): ApiResult<String> {
        return safeApiCall { api.adminDemote(accountId) }.map { it.msg }
    }

    /**
     * This defaults to the "pending" status, so a call with no argument lists only applications
     * still awaiting review.
     */
    suspend fun getTalentApplications(status: String = "pending"): ApiResult<List<TalentApplication>> {
        return safeApiCall { api.adminTalentApplications(status = status) }.map { response ->
            response.list.map {
                TalentApplication(
                    applicationId = it.applicationId,
                    userId = it.userId,
                    nickname = it.nickname,
                    profileName = it.profileName,
                    status = it.status,
                    confirmedAt = it.confirmedAt,
                    adminNote = it.adminNote
                )
            }
        }
    }

    /**
     * The action string goes to the server unchanged, and this repository does not check which
     * values are accepted.
     */
    suspend fun reviewTalent(applicationId: Int, action: String, note: String = ""): ApiResult<String> {
        return safeApiCall {
            api.adminTalentReview(
                mapOf(
                    "application_id" to applicationId,
                    "action" to action,
                    "note" to note
                )
            )
        }.map { it.msg }
    }

    suspend fun revokeTalent(userId: Int): ApiResult<String> {
        return safeApiCall {
            api.adminTalentRevoke(mapOf("user_id" to userId))
        }.map { it.msg }
    }

    /**
     * This defaults to "pending", the same as getTalentApplications.
     */
    suspend fun getShareApplications(status: String = "pending"): ApiResult<List<ShareApplication>> {
        return safeApiCall { api.adminShareApplications(status = status) }.map { response ->
            response.list.map {
                ShareApplication(
                    voiceId = it.voiceId,
                    userId = it.userId,
                    userName = it.userName,
                    voiceName = it.voiceName,
                    status = it.status,
                    submittedAt = it.submittedAt,
                    adminNote = it.adminName
                )
            }
        }
    }

    /**
     * Here voiceId is an Int, while the clone-voice calls above take a String voiceId.
     */
    suspend fun reviewShare(voiceId: Int, action: String, reason: String = ""): ApiResult<String> {
        return safeApiCall {
            api.adminShareReview(
                mapOf(
                    "voice_id" to voiceId,
                    "action" to action,
                    "reason" to reason
                )
            )
        }.map { it.msg }
    }

    suspend fun getAuditStats(): ApiResult<AuditDashboard> {
        return safeApiCall { api.adminAuditStats() }.map { it.stats }
    }

    /**
     * This returns the server's total alongside the mapped auditList. The caller can compare it
     * with page * pageSize to tell whether more pages exist.
     */
    suspend fun getAuditQueue(page: Int = 1, pageSize: Int = 20): ApiResult<Pair<List<AuditItem>, Int>> {
        return safeApiCall { api.adminAuditQueue(page = page, pageSize = pageSize) }.map { response ->
            response.auditList.map {
                AuditItem(
                    id = it.id,
                    text = it.text,
                    voice = it.voice,
                    scene = it.scene,
                    timeStr = it.timeStr,
                    nickname = it.nickname,
                    userId = it.userId
                )
            } to response.total
        }
    }

    /**
     * An omitted verdict is sent as an empty string, not dropped from the body.
     */
    suspend fun markAuditItem(id: Int, verdict: String = ""): ApiResult<String> {
        return safeApiCall {
            api.adminAuditMark(
                mapOf(
                    "id" to id,
                    "verdict" to verdict
                )
            )
        }.map { it.msg }
    }

    /**
     * Keyword, status and page are all passed to the server as its search, status and page
     * parameters.
     */
    suspend fun getOrders(keyword: String = "", status: String = "", page: Int = 1): ApiResult<List<AdminOrder>> {
        return safeApiCall { api.adminOrders(search = keyword, status = status, page = page) }.map { response ->
            response.list.map {
                // orderId falls back to outTradeNo when the server gives none. If both are null it
                // becomes an empty string, and that value is what confirmOrder and deleteOrder
                // would then receive.
                AdminOrder(
                    orderId = it.orderId ?: it.outTradeNo.orEmpty(),
                    userId = it.userId,
                    nickname = it.nickname,
                    status = it.status,
                    points = it.points,
                    amount = it.amount,
                    createdAt = it.createdAt,
                    paidAt = it.paidAt,
                    payType = it.payType,
                    outTradeNo = it.outTradeNo
                )
            }
        }
    }

    suspend fun confirmOrder(orderId: String): ApiResult<String> {
        return safeApiCall { api.adminOrderConfirm(orderId) }.map { it.msg }
    }

    suspend fun deleteOrder(orderId: String): ApiResult<String> {
        return safeApiCall { api.adminOrderDelete(orderId) }.map { it.msg }
    }
}
