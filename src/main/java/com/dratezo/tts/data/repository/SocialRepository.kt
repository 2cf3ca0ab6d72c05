/*
 * Wraps the social endpoints of ApiService: public profiles and moments, profile visibility,
 * notifications, direct messages and follows. Every method runs its request inside safeApiCall and
 * passes the raw response through a matching mapper with ApiResult.map, so callers get typed
 * values or an ApiResult.Error. The only shared state is the api instance. All follow operations
 * go through one private toggle call, so follow and unfollow send the same request, and the
 * outcome depends on the follow state the server already holds.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.data.model.Conversation
import com.dratezo.tts.data.model.DmMessage
import com.dratezo.tts.data.model.FollowStats
import com.dratezo.tts.data.model.FollowToggleResult
import com.dratezo.tts.data.model.FollowUser
import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.data.model.NotificationItem
import com.dratezo.tts.data.model.UserProfile
import com.dratezo.tts.data.model.VisibilityRequest

/**
 * 社交：关注 / 消息私信(DM) / 通知。
 */
class SocialRepository(private val api: ApiService) {
    // ---- 用户主页：公开资料、动态、主页可见板块 ----
    /** 个人主页资料卡 */
    suspend fun userProfile(userId: Int): ApiResult<UserProfile> =
        safeApiCall { api.userPublicProfile(userId) }.map(UserProfileMapper(userId))

    /** 用户主页「动态」板块 */
    suspend fun userMoments(userId: Int): ApiResult<List<Moment>> =
        safeApiCall { api.userMoments(userId) }.map(UserMomentsMapper)

    /** 主页可见板块 */
    suspend fun profileVisibility(): ApiResult<List<String>> =
        safeApiCall { api.profileVisibility() }.map(ProfileVisibilityMapper)

    /** 保存主页可见板块 */
    suspend fun setProfileVisibility(visible: List<String>): ApiResult<List<String>> =
        safeApiCall { api.setProfileVisibility(VisibilityRequest(visible)) }
            .map(SetProfileVisibilityMapper(visible))

    /** 拉取通知列表与未读数 */
    suspend fun notifications(): ApiResult<Pair<List<NotificationItem>, Int>> =
        safeApiCall { api.notifications() }.map(NotificationsMapper)

    /**
     * Returns only the unread notification count through NotificationUnreadMapper, unlike
     * notifications(), which returns the list and the count together as a Pair.
     */
    suspend fun notificationUnread(): ApiResult<Int> =
        safeApiCall { api.notificationUnread() }.map(NotificationUnreadMapper)

    /**
     * Asks the server to mark all notifications read; the String result is whatever
     * MarkAllReadMapper extracts from the response.
     */
    suspend fun markAllRead(): ApiResult<String> =
        safeApiCall { api.notificationReadAll() }.map(MarkAllReadMapper)

    /**
     * Marks one notification read, identified by its id.
     */
    suspend fun markRead(id: Int): ApiResult<String> =
        safeApiCall { api.notificationRead(id) }.map(MarkReadMapper)

    /**
     * Deletes one notification by id; the String result comes from DeleteNotificationResultMapper.
     */
    suspend fun deleteNotification(id: Int): ApiResult<String> =
        safeApiCall { api.notificationDelete(id) }.map(DeleteNotificationResultMapper)

    /** 私信会话列表 */
    suspend fun conversations(): ApiResult<List<Conversation>> =
        safeApiCall { api.dmConversations() }.map(ConversationsMapper)

    /** 私信总未读 */
    suspend fun dmUnread(): ApiResult<Int> =
        safeApiCall { api.dmUnread() }.map(DmUnreadMapper)

    /** 与指定用户打开/创建会话 */
    suspend fun openConversation(userId: Int): ApiResult<Int> =
        safeApiCall { api.dmOpen(mapOf("user_id" to userId)) }.map(OpenConversationMapper)

    /** 会话消息列表 */
    suspend fun messages(convId: Int): ApiResult<List<DmMessage>> =
        safeApiCall { api.dmMessages(convId) }.map(MessagesMapper)

    /** 发送一条私信 */
    suspend fun sendMessage(convId: Int, content: String): ApiResult<String> =
        safeApiCall { api.dmSend(convId, mapOf("content" to content)) }.map(SendMessageResultMapper)

    /**
     * Every follow method ends up here. It sends followee_id in a map body, and FollowToggleMapper
     * turns the response into a FollowToggleResult. toggleFollow then narrows it to the followed
     * flag and copies the message and code of any error, while toggleFollowStats returns the full
     * result.
     */
    private suspend fun doToggleFollow(followeeId: Int): ApiResult<FollowToggleResult> =
        safeApiCall { api.toggleFollow(mapOf("followee_id" to followeeId)) }
            .map(FollowToggleMapper)

    /** 关注/取关，返回当前是否已关注。 */
    suspend fun toggleFollow(followeeId: Int): ApiResult<Boolean> =
        when (val result = doToggleFollow(followeeId)) {
            is ApiResult.Success -> ApiResult.Success(result.data.followed)
            is ApiResult.Error -> ApiResult.Error(result.message, result.code)
        }

    /** 关注（服务端为切换接口） */
    suspend fun follow(userId: Int): ApiResult<Boolean> = toggleFollow(userId)

    /** 取消关注（服务端为切换接口） */
    suspend fun unfollow(userId: Int): ApiResult<Boolean> = toggleFollow(userId)

    /** 关注/取关并返回完整结果。 */
    suspend fun toggleFollowStats(followeeId: Int): ApiResult<FollowToggleResult> =
        doToggleFollow(followeeId)

    /** 当前用户关注的 id 集合 */
    suspend fun followingIds(): ApiResult<List<Int>> =
        safeApiCall { api.followIds() }.map(FollowingIdsMapper)

    /** 指定用户的关注/粉丝数 */
    suspend fun followStats(userId: Int): ApiResult<FollowStats> =
        safeApiCall { api.followStats(userId) }.map(FollowStatsMapper)

    /**
     * Passes kind to api.followList unchanged. Page defaults to 1, so the first page loads when
     * the caller omits it.
     */
    suspend fun followList(uid: Int, kind: String, page: Int = 1): ApiResult<List<FollowUser>> =
        safeApiCall { api.followList(uid, kind, page) }.map(FollowListMapper)
}
