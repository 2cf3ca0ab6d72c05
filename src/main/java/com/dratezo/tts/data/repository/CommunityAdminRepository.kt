/*
 * Wraps the community admin endpoints of ApiService for post and comment moderation and user
 * muting, running each call through safeApiCall and reshaping a successful response with map. List
 * calls return a pair of items and a total count, while status and mute calls return the server
 * message or a local fallback text. The old-name methods at the end delegate to the newer ones, so
 * both send the same request bodies.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.data.model.AdminCommunityComment
import com.dratezo.tts.data.model.AdminCommunityPost
import com.dratezo.tts.data.model.AdminMuteLog

/**
 * 社区管理员后台数据仓库
 */
class CommunityAdminRepository(
    private val api: ApiService
) {
    // ×× ×× 帖子审核 ×× ××

    suspend fun getPosts(
        page: Int = 1, pageSize: Int = 20, status: String = ""
    ): ApiResult<Pair<List<AdminCommunityPost>, Int>> {
        return safeApiCall { api.communityAdminPosts(page, pageSize, status) }.map { rsp ->
            val list = rsp.getListFromField(rsp.posts, AdminCommunityPost::class.java) ?: emptyList()
            // Total falls back to the page's list size when the field is null or reading it as an
            // int throws; for example, 20 returned items with no total gives 20, not the count
            // across all pages.
            val total = try { rsp.total?.asInt ?: list.size } catch (_: Exception) { list.size }
            list to total
        }
    }

    /**
     * The body map is sent unchanged, so the caller chooses its keys; updatePostStatus sends only
     * status.
     */
    suspend fun setPostStatus(postId: Int, body: Map<String, Any>): ApiResult<String> {
        return safeApiCall { api.communityAdminPostStatus(postId, body) }.map {
            it.message ?: "操作成功"
        }
    }

    // ×× ×× 评论审核 ×× ××

    suspend fun getComments(
        page: Int = 1, pageSize: Int = 20, status: String = ""
    ): ApiResult<Pair<List<AdminCommunityComment>, Int>> {
        return safeApiCall { api.communityAdminComments(page, pageSize, status) }.map { rsp ->
            val list = rsp.getListFromField(rsp.comments, AdminCommunityComment::class.java) ?: emptyList()
            val total = try { rsp.total?.asInt ?: list.size } catch (_: Exception) { list.size }
            list to total
        }
    }

    suspend fun setCommentStatus(commentId: Int, status: String): ApiResult<String> {
        return safeApiCall { api.communityAdminCommentStatus(commentId, mapOf("status" to status)) }.map {
            it.message ?: "操作成功"
        }
    }

    // ×× ×× 禁言管理 ×× ××

    suspend fun muteUser(userId: Int, days: Int): ApiResult<String> {
        return safeApiCall { api.communityAdminMuteUser(userId, mapOf("days" to days, "reason" to "")) }.map {
            // With no server message, the fallback depends on days: any value above 0 gives the
            // muted text, while 0 or less gives the unmuted one, which unmuteUser relies on.
            it.message ?: if (days > 0) "已禁言" else "已解禁"
        }
    }

    suspend fun muteAll(enabled: Boolean): ApiResult<String> {
        return safeApiCall { api.communityAdminMuteAll(mapOf("enabled" to enabled, "reason" to "")) }.map {
            it.message ?: if (enabled) "已全员禁言" else "已恢复发言"
        }
    }

    suspend fun getMuteLogs(
        page: Int = 1, pageSize: Int = 20, search: String = ""
    ): ApiResult<Pair<List<AdminMuteLog>, Int>> {
        return safeApiCall { api.communityAdminMuteLogs(page, pageSize, search) }.map { rsp ->
            val list = rsp.getListFromField(rsp.logs, AdminMuteLog::class.java) ?: emptyList()
            // Same fallback as for posts and comments.
            val total = try { rsp.total?.asInt ?: list.size } catch (_: Exception) { list.size }
            list to total
        }
    }

    // 界面沿用的旧名
    suspend fun updatePostStatus(postId: Int, status: String): ApiResult<String> =
        setPostStatus(postId, mapOf("status" to status))

    suspend fun updateCommentStatus(commentId: Int, status: String): ApiResult<String> =
        setCommentStatus(commentId, status)

    suspend fun setGlobalMute(enabled: Boolean): ApiResult<String> = muteAll(enabled)

    /** days = 0 即解除禁言 */
    suspend fun unmuteUser(userId: Int): ApiResult<String> = muteUser(userId, 0)
}
