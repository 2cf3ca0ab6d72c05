/*
 * Wraps the community endpoints of ApiService for moments, moment comments and posts, and turns
 * each raw response into a result for the UI layer. Every method takes the same path: it builds
 * any request body or multipart parts inside a safeApiCall block, calls the api, and passes the
 * outcome through ApiResult.map with a mapper object of its own. The class holds only the api
 * reference, so its methods share no state and need no call order. Optional body fields are added
 * only when they are non-null, and uploads send the raw bytes as an octet-stream part named file.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.CommunityPost
import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.data.model.MomentDraft
import com.dratezo.tts.data.model.MomentUploadResult
import com.dratezo.tts.data.model.PublishResult
import com.dratezo.tts.data.model.TodayCount
import com.dratezo.tts.data.api.ApiService
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 论坛（文章 / 动态 / 评论 / 点赞 / 话题 / 标签联想）仓库：
 * 包装 [ApiService] 端点，并把响应映射成 UI 层使用的结果。
 */
class CommunityRepository(internal val api: ApiService) {

    // ── 动态 (Moments) ──────────────────
    suspend fun listMoments(
        page: Int, pageSize: Int, sort: String,
        category: String, topic: String, city: String = ""
    ) = safeApiCall { api.communityMoments(page, pageSize, sort, category, topic, city) }
        .map(ListMomentsMapper)

    /** 「我的动态」：登录用户自己的动态，区别于公共流。 */
    suspend fun myMoments(page: Int, pageSize: Int) =
        safeApiCall { api.communityMyMoments(page, pageSize) }
            .map(MyMomentsMapper)

    /** 「我赞过的」：分页拿我点过赞的动态。 */
    suspend fun likedMoments(page: Int, pageSize: Int) =
        safeApiCall { api.communityLikedMoments(page, pageSize) }
            .map(LikedMomentsMapper)

    /** 关键词搜索动态。 */
    suspend fun searchMoments(q: String, page: Int, pageSize: Int) =
        safeApiCall { api.communitySearchMoments(q, page, pageSize) }
            .map(SearchMomentsMapper)

    /**
     * MomentMapper turns the response into one Moment.
     */
    suspend fun moment(id: Int): ApiResult<Moment> =
        safeApiCall { api.communityMoment(id) }.map(MomentMapper)

    suspend fun todayCount(): ApiResult<TodayCount> =
        safeApiCall { api.communityTodayCount() }.map(TodayCountMapper)

    /**
     * With no argument, the topics for the last 7 days are requested.
     */
    suspend fun topics(days: Int = 7) = safeApiCall { api.communityTopics(days) }.map(TopicsMapper)

    /**
     * The draft is flattened with toMap before sending, so the fields the server receives are
     * whatever that map holds.
     */
    suspend fun publish(draft: MomentDraft): ApiResult<PublishResult> =
        safeApiCall { api.communityPublishMoment(draft.toMap()) }.map(PublishResultMapper)

    suspend fun tagSuggest(prefix: String) =
        safeApiCall { api.communityTagSuggest(prefix) }.map(TagSuggestionsMapper)

    suspend fun autoTags(content: String) =
        safeApiCall { api.communityAutoTags(content) }.map(AutoTagsMapper)

    /** 上传动态图/声：multipart，kind 作为纯文本体，文件放在 file 字段。 */
    suspend fun uploadMedia(
        kind: String, bytes: ByteArray, filename: String
    ): ApiResult<MomentUploadResult> =
        safeApiCall {
            // kind goes out as its own text/plain part beside the file part, so the server can
            // read it as a plain form field.
            val typePart = kind.toRequestBody("text/plain".toMediaType())
            // The media type is always application/octet-stream, whatever the extension of
            // filename is.
            val filePart = MultipartBody.Part.createFormData(
                "file", filename,
                bytes.toRequestBody("application/octet-stream".toMediaType())
            )
            // The api call is the last expression, so its response becomes the value of the
            // safeApiCall block.
            api.communityUploadMomentMedia(typePart, filePart)
        }.map(MomentUploadResultMapper)

    /** 点赞/收藏 用户列表。 */
    suspend fun likers(id: Int, kind: String) =
        safeApiCall { fetchLikers(kind, id) }.map(LikersMapper)

    // ── 动态管理（编辑/删除） ──────
    suspend fun updateMoment(id: Int, content: String, tags: List<String>): ApiResult<String> =
        safeApiCall {
            // The tags list is sent as one value inside the body map, next to content.
            api.updateMoment(id, mapOf("content" to content, "tags" to tags))
        }.map(UpdateMomentMessageMapper)

    suspend fun deleteMoment(id: Int): ApiResult<String> =
        safeApiCall { api.communityDeleteMoment(id) }.map(DeleteMomentMessageMapper)

    suspend fun likeMoment(id: Int): ApiResult<Boolean> =
        safeApiCall { api.communityMomentLike(id) }.map(LikeMomentMapper)

    suspend fun favoriteMoment(id: Int): ApiResult<Boolean> =
        safeApiCall { api.communityMomentFavorite(id) }.map(FavoriteMomentMapper)

    suspend fun coinMoment(id: Int): ApiResult<String> =
        safeApiCall { api.communityMomentCoin(id) }.map(CoinMomentMessageMapper)

    /** 转发成新动态，content 为附言。 */
    suspend fun repostMoment(id: Int, content: String) =
        safeApiCall { api.communityMomentRepost(id, mapOf("content" to content)) }
            .map(RepostMomentIdMapper)

    /** 举报动态。 */
    suspend fun reportMoment(id: Int, reason: String): ApiResult<String> =
        safeApiCall { api.communityMomentReport(id, mapOf("reason" to reason)) }
            .map(ReportMomentMessageMapper)

    suspend fun addMomentComment(
        id: Int, content: String,
        parentId: Int?,
        replyToUserId: Int?,
        audio: Map<String, Any?>?,
    ) =
        safeApiCall {
            // Keys are written in order: content, then the optional ids, then the audio entries.
            // An audio entry whose key matches an earlier one replaces that earlier value.
            val body = buildMap {
                put("content", content)
                // parent_id is left out entirely when there is no parent comment, rather than
                // being sent as null.
                parentId?.let { put("parent_id", it) }
                replyToUserId?.let { put("reply_to_user_id", it) }
                audio?.forEach { (k, v) -> if (v != null) put(k, v) }   // 声评论字段透传，跳过空值
            }
            api.communityMomentComment(id, body)
        }.map(AddMomentCommentIdMapper)

    /**
     * sort is passed by name. With the defaults, the first page is fetched with sort "hot".
     */
    suspend fun momentComments(id: Int, page: Int = 1, sort: String = "hot") =
        safeApiCall { api.communityMomentComments(id, page, sort = sort) }
            .map(MomentCommentsMapper)

    /**
     * A moment comment is addressed by both the moment id and the comment id, unlike
     * deleteComment, which takes one id.
     */
    suspend fun deleteMomentComment(id: Int, commentId: Int): ApiResult<String> =
        safeApiCall { api.communityDeleteMomentComment(id, commentId) }.map(DeleteMomentCommentMessageMapper)

    /**
     * Both ids are needed here, while postCommentLikers identifies a post comment by commentId
     * alone.
     */
    suspend fun commentLikers(momentId: Int, commentId: Int) =
        safeApiCall { api.communityCommentLikers(momentId, commentId) }.map(CommentLikersMapper)

    /** 举报动态评论。 */
    suspend fun reportComment(id: Int, commentId: Int, reason: String): ApiResult<String> =
        safeApiCall {
            api.communityCommentReport(id, commentId, mapOf("reason" to reason))
        }.map(ReportCommentMessageMapper)

    /** 点赞/踩动态评论，vote 原样提交。返回 [ApiResult]<[Unit]>。 */
    suspend fun commentLike(id: Int, commentId: Int, vote: String): ApiResult<Unit> =
        safeApiCall { api.communityCommentLike(id, commentId, mapOf("vote" to vote)) }
            .map(CommentLikeHandler)

    // ── 文章 (Posts) ────────────────────
    suspend fun listPosts(
        page: Int, pageSize: Int,
        sortBy: String, category: String, featured: Boolean
    ) = safeApiCall {
        // Featured is sent as the string "true" or "false", not as a boolean.
        api.communityPosts(page, pageSize, sortBy, category, if (featured) "true" else "false")
    }.map(ListPostsMapper)

    /**
     * This uses the same communityPost endpoint as postComments, without a page. PostMapper reads
     * the post itself from the response.
     */
    suspend fun post(id: Int): ApiResult<CommunityPost> =
        safeApiCall { api.communityPost(id) }.map(PostMapper)

    /** 拉帖子评论（分页）。 */
    suspend fun postComments(postId: Int, page: Int = 1) =
        safeApiCall { api.communityPost(postId, page) }.map(PostCommentsMapper)

    /** 发文章。body 为原样提交的 Map。 */
    suspend fun publishPost(body: Map<String, Any>) =
        safeApiCall { api.communityPublishPost(body) }.map(PublishPostIdMapper)

    /** 上传文章图片（multipart）。 */
    suspend fun uploadImage(bytes: ByteArray, filename: String): ApiResult<String> =
        safeApiCall {
            // The part is built just like the one in uploadMedia, but no kind part is sent
            // alongside it.
            val filePart = MultipartBody.Part.createFormData(
                "file", filename,
                bytes.toRequestBody("application/octet-stream".toMediaType())
            )
            api.communityUploadImage(filePart)
        }.map(UploadImageUrlMapper)

    /** 评论。parentId / replyToUserId 为 null 时不提交。返回新评论 id。 */
    suspend fun postComment(
        postId: Int, content: String, parentId: Int?, replyToUserId: Int? = null
    ) = safeApiCall {
        // The map is typed Any, not Any?, so it cannot hold nulls, which is why the optional ids
        // below are only added through let.
        val body = mutableMapOf<String, Any>("content" to content)
        parentId?.let { body["parent_id"] = it }
        replyToUserId?.let { body["reply_to_user_id"] = it }
        // For example, postComment(5, "hi", null) sends only content, while a parentId of 9 adds
        // parent_id = 9.
        api.communityPostComment(postId, body)
    }.map(PostCommentIdMapper)

    suspend fun likePost(id: Int, target: String, type: String): ApiResult<Unit> = safeApiCall {
        // One shared like endpoint serves several targets. target picks the kind of object, and id
        // is sent as target_id.
        api.communityLike(
            mapOf("target_id" to id, "target_type" to target, "type" to type)
        )
    }.map(LikePostHandler)

    suspend fun deletePost(id: Int): ApiResult<String> =
        safeApiCall { api.communityDeletePost(id) }.map(DeletePostMessageMapper)

    /** 举报帖子评论。 */
    suspend fun reportPostComment(id: Int, reason: String): ApiResult<String> =
        safeApiCall {
            // Only the comment id and the reason are sent; no post id is part of the request.
            api.communityCommentReportPost(id, mapOf("reason" to reason))
        }.map(ReportPostCommentMessageMapper)

    /** 某条帖子评论的点赞用户列表。 */
    suspend fun postCommentLikers(commentId: Int) =
        safeApiCall { api.communityPostCommentLikers(commentId) }.map(PostCommentLikersMapper)

    /** 按 id 删除评论。 */
    suspend fun deleteComment(id: Int): ApiResult<String> =
        safeApiCall { api.communityDeleteComment(id) }.map(DeleteCommentMessageMapper)
}

