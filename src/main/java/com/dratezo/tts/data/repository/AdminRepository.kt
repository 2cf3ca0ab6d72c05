/*
 * Gives callers one suspend method per admin server action: statistics, announcements, users,
 * clone voices, blacklist, admin roles, talent and share reviews, audits and orders. Each main
 * method runs one request inside safeApiCall and hands the outcome to the mapper named at its call
 * site. Request bodies, where present, are Maps with snake_case keys. The class holds no state
 * besides api, so calls are independent and need no particular order. The methods at the end only
 * forward to the main ones, and JSON_NULL is the top-level value setDailyLimit places in its body.
 */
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
import com.google.gson.JsonNull

/**
 * Typed as Any so it can stand in for a missing Int in a request map whose inferred value type is
 * Any; it is Gson's JsonNull singleton, not Kotlin null.
 */
internal val JSON_NULL: Any = JsonNull.INSTANCE

/**
 * Admin operations over ApiService. Each call goes through safeApiCall, and the response is
 * mapped by its extractor into the app's model types, or reduced to its message text.
 */
class AdminRepository(internal val api: ApiService) {

    suspend fun getDashboard(): ApiResult<AdminDashboard> {
        return safeApiCall { api.adminDashboard() }.map(DashboardResponseMapper)
    }

    suspend fun getOnlineCount(): ApiResult<Int> {
        return safeApiCall { api.adminOnlineCount() }.map(OnlineCountResponseMapper)
    }

    suspend fun ping(): ApiResult<String> {
        return safeApiCall { api.adminPing() }.map(PingResponseMapper)
    }

    suspend fun reportActivity(): ApiResult<String> {
        return safeApiCall { api.adminActivity() }.map(ReportActivityResponseMapper)
    }

    suspend fun getAnnouncements(): ApiResult<List<Announcement>> {
        return safeApiCall { api.adminAnnouncements() }.map(extractAnnouncements)
    }

    /**
     * Title and content are sent as given; empty or blank strings are not rejected here.
     */
    suspend fun createAnnouncement(title: String, content: String): ApiResult<String> {
        return safeApiCall {
            api.adminCreateAnnouncement(
                mapOf(
                    "title" to title,
                    "content" to content
                )
            )
        }.map(extractCreateAnnouncementMessage)
    }

    /**
     * The id goes as its own argument, separate from the body, and the reply text comes from
     * UpdatedMessageMapper, which falls back to a fixed default when the server sends no message.
     */
    suspend fun updateAnnouncement(id: Int, title: String, content: String): ApiResult<String> {
        return safeApiCall {
            api.adminUpdateAnnouncement(
                id,
                mapOf(
                    "title" to title,
                    "content" to content
                )
            )
        }.map(UpdatedMessageMapper)
    }

    suspend fun deleteAnnouncement(id: Int): ApiResult<String> {
        return safeApiCall { api.adminDeleteAnnouncement(id) }.map(extractDeleteAnnouncementMessage)
    }

    /**
     * days defaults to 7 here and in getOnlinePeaks but to 30 for ranking, usage and trend; no
     * method checks the range, so 0 or negative values reach the server unchanged.
     */
    suspend fun getActiveUsers(days: Int = 7): ApiResult<List<ActiveUser>> {
        return safeApiCall { api.adminActiveUsers(days) }.map(extractActiveUsers)
    }

    suspend fun getPointsRanking(days: Int = 30): ApiResult<List<PointsRankItem>> {
        return safeApiCall { api.adminPointsRanking(days) }.map(PointsRankingResponseMapper)
    }

    suspend fun getFeatureUsage(days: Int = 30): ApiResult<List<FeatureUsageItem>> {
        return safeApiCall { api.adminFeatureUsage(days) }.map(FeatureUsageResponseMapper)
    }

    suspend fun getDailyTrend(days: Int = 30): ApiResult<List<TrendPoint>> {
        return safeApiCall { api.adminDailyTrend(days) }.map(DailyTrendResponseMapper)
    }

    /**
     * The endpoint called is the snapshots one; OnlinePeaksResponseMapper turns that reply into
     * OnlinePeak items.
     */
    suspend fun getOnlinePeaks(days: Int = 7): ApiResult<List<OnlinePeak>> {
        return safeApiCall { api.adminOnlineSnapshots(days) }.map(OnlinePeaksResponseMapper)
    }

    /**
     * The body holds both keys in every call, so an omitted reason is sent as an empty string;
     * points is not sign-checked, e.g. -50 goes through as -50.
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
        }.map(extractAddPointsMessage)
    }

    suspend fun deleteUser(userId: Int): ApiResult<String> {
        return safeApiCall { api.adminDeleteUser(userId) }.map(extractDeleteMessage)
    }

    suspend fun getUserIps(userId: Int): ApiResult<List<AdminUserIp>> {
        return safeApiCall { api.adminUserIps(userId) }.map(UserIpsResponseMapper)
    }

    /**
     * Only null is replaced; any Int, including 0 or a negative value, is sent as given.
     */
    suspend fun setDailyLimit(userId: Int, dailyLimit: Int?): ApiResult<String> {
        return safeApiCall {
            api.adminSetDailyLimit(
                userId,
                // A missing limit is sent as an explicit JSON null
                mapOf("daily_limit" to (dailyLimit ?: JSON_NULL))
            )
        }.map(SetDailyLimitResponseMapper)
    }

    /**
     * Shares adminSetBan with unbanUser, and the action string in the body selects the branch,
     * e.g. banning for 3 days sends action ban with days 3.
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
        }.map(extractBanMessage)
    }

    /**
     * No days key is sent when unbanning.
     */
    suspend fun unbanUser(userId: Int): ApiResult<String> {
        return safeApiCall {
            api.adminSetBan(
                userId,
                mapOf("action" to "unban")
            )
        }.map(UnbanUserResponseMapper)
    }

    suspend fun adminUsers(keyword: String = "", page: Int = 1): ApiResult<List<UserInfo>> {
        // The endpoint returns every user; the keyword is applied locally
        return safeApiCall { api.adminUsers() }.map(AdminUsersMapper(keyword))
    }

    /**
     * The second element of the pair is the server's total, not the size of this page. For
     * example, page 2 may hold 20 items while the total is 135. An empty type is still sent as
     * feedback_type.
     */
    suspend fun getFeedbacks(type: String = "", page: Int = 1): ApiResult<Pair<List<FeedbackItem>, Int>> {
        return safeApiCall { api.adminFeedback(page = page, type = type) }.map(FeedbacksResponseMapper)
    }

    suspend fun getCloneVoices(keyword: String = "", page: Int = 1): ApiResult<Pair<List<AdminCloneVoiceGroup>, Int>> {
        // Both arguments go by name, and an empty keyword is passed to api as is; the Int in the
        // pair comes from extractCloneVoices.
        return safeApiCall { api.adminCloneVoices(keyword = keyword, page = page) }.map(extractCloneVoices)
    }

    suspend fun deleteCloneVoice(voiceId: String): ApiResult<String> {
        return safeApiCall { api.adminDeleteCloneVoice(voiceId) }.map(extractDeleteVoiceMessage)
    }

    suspend fun previewCloneVoice(voiceId: String): ApiResult<String> {
        // This returns the preview audio as Base64, empty when absent.
        return safeApiCall { api.adminCloneVoicePreview(voiceId) }.map(PreviewCloneVoiceResponseMapper)
    }

    suspend fun getBlacklist(): ApiResult<List<AdminBlacklistItem>> {
        return safeApiCall { api.adminBlacklist() }.map(extractBlacklist)
    }

    suspend fun addBlacklist(ipAddress: String, userId: Int?, reason: String): ApiResult<String> {
        // addBlacklistRequest takes reason before userId, the reverse of this method's parameter
        // order, so keep the argument order when editing; a null userId is passed on unchanged.
        return safeApiCall { addBlacklistRequest(ipAddress, reason, userId, this) }.map(extractAddBlacklistMessage)
    }

    /**
     * Takes the blacklist entry id, not the IP address that was used to add it.
     */
    suspend fun removeBlacklist(entryId: Int): ApiResult<String> {
        return safeApiCall { api.adminRemoveBlacklist(entryId) }.map(RemoveBlacklistResponseMapper)
    }

    suspend fun getAdmins(): ApiResult<List<AdminInfo>> {
        return safeApiCall { api.adminList() }.map(extractAdmins)
    }

    /**
     * Appointing sends the account id inside a body, while demoteAdmin passes it as a plain
     * argument.
     */
    suspend fun appointAdmin(accountId: String): ApiResult<String> {
        return safeApiCall {
            api.adminAppoint(mapOf("account_id" to accountId))
        }.map(extractAppointMessage)
    }

    suspend fun demoteAdmin(accountId: String): ApiResult<String> {
        return safeApiCall { api.adminDemote(accountId) }.map(extractDemoteMessage)
    }

    /**
     * status defaults to pending, as in getShareApplications; any other string is sent unchecked.
     */
    suspend fun getTalentApplications(status: String = "pending"): ApiResult<List<TalentApplication>> {
        return safeApiCall { api.adminTalentApplications(status = status) }.map(TalentApplicationsResponseMapper)
    }

    /**
     * action and note are passed through as free text; this method does not limit action to any
     * set of values.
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
        }.map(ReviewTalentResponseMapper)
    }

    suspend fun revokeTalent(userId: Int): ApiResult<String> {
        return safeApiCall {
            api.adminTalentRevoke(mapOf("user_id" to userId))
        }.map(RevokeTalentResponseMapper)
    }

    suspend fun getShareApplications(status: String = "pending"): ApiResult<List<ShareApplication>> {
        return safeApiCall { api.adminShareApplications(status = status) }.map(ShareApplicationsResponseMapper)
    }

    /**
     * Same body shape as reviewTalent, but keyed by voice_id and reason.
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
        }.map(ReviewShareResponseMapper)
    }

    suspend fun getAuditStats(): ApiResult<AuditDashboard> {
        return safeApiCall { api.adminAuditStats() }.map(extractAuditStats)
    }

    /**
     * page and pageSize go by name; with the defaults the request asks for page 1 of 20 items, and
     * the Int in the pair comes from extractAuditQueue.
     */
    suspend fun getAuditQueue(page: Int = 1, pageSize: Int = 20): ApiResult<Pair<List<AuditItem>, Int>> {
        return safeApiCall { api.adminAuditQueue(page = page, pageSize = pageSize) }.map(extractAuditQueue)
    }

    /**
     * verdict is in every body, as an empty string when omitted.
     */
    suspend fun markAuditItem(id: Int, verdict: String = ""): ApiResult<String> {
        return safeApiCall {
            api.adminAuditMark(
                mapOf(
                    "id" to id,
                    "verdict" to verdict
                )
            )
        }.map(MarkAuditItemResponseMapper)
    }

    /**
     * Empty keyword and status strings are passed to api as is, not dropped.
     */
    suspend fun getOrders(keyword: String = "", status: String = "", page: Int = 1): ApiResult<List<AdminOrder>> {
        return safeApiCall { api.adminOrders(keyword = keyword, status = status, page = page) }.map(OrdersResponseMapper)
    }

    /**
     * Order ids are Strings here, unlike the Int ids used for users and announcements.
     */
    suspend fun confirmOrder(orderId: String): ApiResult<String> {
        return safeApiCall { api.adminOrderConfirm(orderId) }.map(extractConfirmOrderMessage)
    }

    suspend fun deleteOrder(orderId: String): ApiResult<String> {
        return safeApiCall { api.adminOrderDelete(orderId) }.map(extractDeleteOrderMessage)
    }

    // 界面沿用的旧名
    suspend fun grantAdmin(accountId: String): ApiResult<String> = appointAdmin(accountId)

    /**
     * revokeAdmin and removeAdmin both forward to demoteAdmin, so a change there affects both.
     */
    suspend fun revokeAdmin(accountId: String): ApiResult<String> = demoteAdmin(accountId)

    suspend fun removeAdmin(accountId: String): ApiResult<String> = demoteAdmin(accountId)

    /**
     * getAll returns the admin list, not users.
     */
    suspend fun getAll(): ApiResult<List<AdminInfo>> = getAdmins()

    /**
     * These three forward unchanged, so behaviour such as the JSON_NULL substitution in
     * setDailyLimit applies to them too.
     */
    suspend fun adminBanUser(userId: Int, days: Int): ApiResult<String> = banUser(userId, days)

    suspend fun adminUnbanUser(userId: Int): ApiResult<String> = unbanUser(userId)

    suspend fun adminSetDailyLimit(userId: Int, dailyLimit: Int?): ApiResult<String> = setDailyLimit(userId, dailyLimit)
}
