/*
 * Stub server (backend stand-in): the endpoints of the community area (moments, their comments,
 * likes, favorites, coins, reposts, reports, topics and tags, uploads; board posts and their
 * comments; check-in). State in memory. Registered from Routes.kt.
 */
package stubserver

import java.text.SimpleDateFormat
import java.util.Date

class CommunityState {
    class Moment(val id: Int, val userId: Int, var content: String, val category: String, val audioPath: String,
        val audioDuration: Int, val voiceId: String, val voiceName: String, val modelKey: String, val images: List<String>,
        val cover: String, var tags: List<String>, val isAi: Boolean, val city: String, val originId: Int? = null,
        val createdAt: String = now()) {
        val likes = LinkedHashSet<Int>(); val favorites = LinkedHashSet<Int>(); val coins = ArrayList<Int>()
    }
    class Comment(val id: Int, val momentId: Int, val userId: Int, val parentId: Int?, val replyToUserId: Int?,
        val content: String, val audioPath: String, val audioDuration: Int, val createdAt: String = now()) {
        val likes = LinkedHashSet<Int>(); val dislikes = LinkedHashSet<Int>()
    }
    class Post(val id: Int, val userId: Int, val title: String, val content: String, val contentFormat: String,
        val category: String, var featured: Boolean, val createdAt: String = now()) {
        var views = 0; val likes = LinkedHashSet<Int>()
        /** Set by the admin panel's moderation (AdminRoutes.kt); users see visible posts only. */
        var status = "visible"; var pinned = false; var locked = false
    }
    class PostComment(val id: Int, val postId: Int, val userId: Int, val parentId: Int?, val replyToUserId: Int?,
        val content: String, val createdAt: String = now()) { val likes = LinkedHashSet<Int>(); var status = "visible" }
    class Report(val kind: String, val targetId: Int, val userId: Int, val reason: String)

    val moments = ArrayList<Moment>()
    val comments = ArrayList<Comment>()
    val posts = ArrayList<Post>()
    val postComments = ArrayList<PostComment>()
    val reports = ArrayList<Report>()
}

val StubServer.community: CommunityState get() = stateOf("community") { CommunityState() }

private val TAG = Regex("#([^#\\s\u200B]{1,30})[#\u200B]?")
private const val MOMENT_REWARD = 5
private const val MOMENT_REWARDS_A_DAY = 3

fun StubServer.installCommunity() {
    val st = community
    fun today() = now().take(10)
    fun page(call: Call) = (call.query("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
    fun size(call: Call) = (call.query("page_size")?.toIntOrNull() ?: 20).coerceIn(1, 100)
    fun <T> paged(call: Call, list: List<T>) = list.drop((page(call) - 1) * size(call)).take(size(call))
    fun tagsOf(content: String) = TAG.findAll(content).map { it.groupValues[1] }.distinct().toList()
    fun momentOf(call: Call) = st.moments.firstOrNull { it.id == call.intParam("id") } ?: bottle.bottles[call.intParam("id")]?.moment
        ?: throw HttpError(404, "动态不存在")
    fun commentsOf(m: CommunityState.Moment) = st.comments.filter { it.momentId == m.id }

    fun momentJson(m: CommunityState.Moment, me: User?): Map<String, Any?> {
        val a = users[m.userId]
        val o = m.originId?.let { id -> st.moments.firstOrNull { it.id == id } }
        return linkedMapOf("id" to m.id, "user_id" to m.userId, "author_name" to a?.username, "author_avatar" to a?.avatarUrl,
            "content" to m.content, "category" to m.category, "audio_path" to m.audioPath, "audio_duration" to m.audioDuration,
            "voice_id" to m.voiceId, "voice_name" to m.voiceName, "model_key" to m.modelKey, "images" to m.images, "cover" to m.cover,
            "status" to "visible", "is_repost" to if (m.originId != null) 1 else 0, "origin_moment_id" to m.originId,
            "origin_content" to o?.content, "origin_author_name" to o?.let { users[it.userId]?.username },
            "origin_audio_path" to o?.audioPath, "origin_images" to (o?.images ?: emptyList<String>()),
            "like_count" to m.likes.size, "comment_count" to commentsOf(m).size, "favorite_count" to m.favorites.size,
            "coin_count" to m.coins.size, "coined_count" to m.coins.count { it == me?.id },
            "liked" to (me?.id in m.likes), "favorited" to (me?.id in m.favorites),
            "is_following" to (me != null && (me.id to m.userId) in social.follows),
            "tags" to m.tags, "is_ai_generated" to m.isAi, "city" to m.city, "created_at" to m.createdAt)
    }
    fun momentsReply(call: Call, list: List<CommunityState.Moment>) =
        ok("moments" to paged(call, list).map { momentJson(it, call.user) }, "total" to list.size)
    fun hot(m: CommunityState.Moment) = m.likes.size * 3 + commentsOf(m).size * 2 + m.favorites.size + m.coins.size

    fun commentJson(c: CommunityState.Comment, me: User?, owner: Int): Map<String, Any?> {
        val a = users[c.userId]
        return linkedMapOf("id" to c.id, "moment_id" to c.momentId, "user_id" to c.userId, "parent_id" to c.parentId,
            "reply_to_user_id" to c.replyToUserId, "reply_to_name" to c.replyToUserId?.let { users[it]?.username },
            "content" to c.content, "audio_path" to c.audioPath, "audio_duration" to c.audioDuration,
            "author_name" to a?.username, "author_avatar" to a?.avatarUrl, "author_badge" to if (c.userId == owner) "作者" else "",
            "like_count" to c.likes.size, "dislike_count" to c.dislikes.size, "liked" to (me?.id in c.likes),
            "disliked" to (me?.id in c.dislikes), "is_author" to (me?.id == c.userId), "is_pinned" to false,
            "created_at" to c.createdAt,
            "replies" to st.comments.filter { it.parentId == c.id }.map { commentJson(it, me, owner) })
    }

    // ── moments: lists ──
    get("community/moments") { call ->
        val me = call.user
        val cat = call.query("category").orEmpty(); val topic = call.query("topic").orEmpty(); val city = call.query("city").orEmpty()
        var list = st.moments.filter { m -> m.category != "bottle" && when (cat) {
            "" -> true
            "follow" -> me != null && (me.id to m.userId) in social.follows
            "nearby" -> city.isNotBlank() && m.city == city
            else -> m.category == cat
        } && (topic.isBlank() || topic in m.tags) }
        list = when (call.query("sort")) {
            "new" -> list.sortedByDescending { it.id }
            else -> list.sortedWith(compareByDescending<CommunityState.Moment> { hot(it) }.thenByDescending { it.id })
        }
        momentsReply(call, list)
    }
    get("community/moments/mine") { call -> val u = call.requireUser(); momentsReply(call, st.moments.filter { it.userId == u.id }.reversed()) }
    get("community/moments/liked") { call -> val u = call.requireUser(); momentsReply(call, st.moments.filter { u.id in it.likes }.reversed()) }
    get("community/moments/search") { call ->
        val q = call.query("q").orEmpty().trim()
        momentsReply(call, if (q.isEmpty()) emptyList() else st.moments.filter { q in it.content || it.tags.any { t -> q in t } ||
            users[it.userId]?.username?.contains(q) == true }.reversed())
    }
    get("community/moments/user/{userId}") { call -> momentsReply(call, st.moments.filter { it.userId == call.intParam("userId") }.reversed()) }
    get("community/moments/today-count") {
        ok("moments_today" to st.moments.count { it.createdAt.startsWith(today()) }, "posts_today" to st.posts.count { it.createdAt.startsWith(today()) })
    }
    get("community/moments/topics") {
        val counts = st.moments.flatMap { it.tags }.groupingBy { it }.eachCount()
        ok("topics" to counts.entries.sortedByDescending { it.value }.take(10).map { mapOf("name" to it.key, "count" to it.value, "heat" to it.value) })
    }
    get("community/moments/tags/suggest") { call ->
        val q = call.query("q").orEmpty(); val limit = call.query("limit")?.toIntOrNull() ?: 10
        val counts = st.moments.flatMap { it.tags }.groupingBy { it }.eachCount()
        ok("tags" to counts.filterKeys { q in it }.entries.sortedByDescending { it.value }.take(limit).map { mapOf("name" to it.key, "count" to it.value) })
    }
    get("community/moments/tags/auto") { call ->
        val content = call.query("content").orEmpty(); val limit = call.query("limit")?.toIntOrNull() ?: 3
        val known = st.moments.flatMap { it.tags }.distinct().filter { it in content }
        ok("tags" to (tagsOf(content) + known).distinct().take(limit))
    }

    // ── moments: publish / edit / delete ──
    post("community/moments/upload") { call ->
        call.requireUser()
        val file = call.parts["file"] ?: throw HttpError(422, "缺少文件")
        val ext = file.filename?.substringAfterLast('.', "")?.ifBlank { null } ?: if (call.parts["kind"]?.text == "image") "png" else "m4a"
        val url = storeMedia(file.bytes, ext.lowercase())
        ok("url" to url, "duration" to wavSeconds(file.bytes))
    }
    post("community/upload-image") { call ->
        call.requireUser()
        val file = call.parts["file"] ?: throw HttpError(422, "缺少文件")
        ok("url" to storeMedia(file.bytes, file.filename?.substringAfterLast('.', "png")?.lowercase() ?: "png"))
    }
    post("community/moments") { call ->
        val u = call.requireUser()
        val content = call.str("content").orEmpty()
        val audio = call.str("audio_url", "audio_path").orEmpty()
        val images = call.element("images")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: emptyList()
        if (content.isBlank() && audio.isBlank() && images.isEmpty()) return@post fail("内容不能为空")
        val extra = call.element("tags")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: emptyList()
        val m = CommunityState.Moment(nextId(), u.id, content, call.str("category").orEmpty(), audio, call.int("audio_duration") ?: 0,
            call.str("voice_id").orEmpty(), call.str("voice_name").orEmpty(), call.str("model_key").orEmpty(), images,
            call.str("cover").orEmpty(), (tagsOf(content) + extra).distinct(), call.bool("is_ai_generated") == true,
            call.str("city", "location").orEmpty())
        st.moments += m
        val rewarded = st.moments.count { it.userId == u.id && it.createdAt.startsWith(today()) } <= MOMENT_REWARDS_A_DAY
        if (rewarded) grant(u, MOMENT_REWARD, "发布动态")
        ok("moment_id" to m.id, "reward_points" to if (rewarded) MOMENT_REWARD else 0,
            "reward_breakdown" to if (rewarded) listOf(mapOf("source" to "moment", "amount" to MOMENT_REWARD, "label" to "发布动态")) else emptyList())
    }
    get("community/moments/{id}") { call -> ok("moment" to momentJson(momentOf(call), call.user)) }
    put("community/moments/{id}") { call ->
        val u = call.requireUser(); val m = momentOf(call)
        if (m.userId != u.id && !u.isAdmin) throw HttpError(403, "只能编辑自己的动态")
        m.content = call.str("content") ?: m.content
        m.tags = ((call.element("tags")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: emptyList()) + tagsOf(m.content)).distinct()
        ok("message" to "已保存")
    }
    delete("community/moments/{id}") { call ->
        val u = call.requireUser(); val m = momentOf(call)
        if (m.userId != u.id && !u.isAdmin) throw HttpError(403, "只能删除自己的动态")
        st.moments.remove(m); st.comments.removeAll { it.momentId == m.id }
        ok("message" to "已删除")
    }

    // ── moments: interactions ──
    post("community/moments/{id}/like") { call ->
        val u = call.requireUser(); val m = momentOf(call)
        val liked = if (m.likes.remove(u.id)) false else { m.likes += u.id; if (m.userId != u.id) notify(m.userId, "like", "新的点赞", "${u.username} 赞了你的动态", "moment", m.id, m.id); true }
        ok("liked" to liked, "like_count" to m.likes.size)
    }
    post("community/moments/{id}/favorite") { call ->
        val u = call.requireUser(); val m = momentOf(call)
        val fav = if (m.favorites.remove(u.id)) false else { m.favorites += u.id; true }
        ok("favorited" to fav, "favorite_count" to m.favorites.size)
    }
    post("community/moments/{id}/coin") { call ->
        val u = call.requireUser(); val m = momentOf(call)
        if (m.userId == u.id) return@post fail("不能给自己投积分")
        if (m.coins.count { it == u.id } >= 2) return@post fail("每条动态最多投 2 次")
        if (!charge(u, 1, "投积分")) return@post fail("积分不足")
        users[m.userId]?.let { grant(it, 1, "收到投积分") }
        m.coins += u.id
        ok("message" to "投积分成功", "coin_count" to m.coins.size, "coins" to u.points)
    }
    post("community/moments/{id}/repost") { call ->
        val u = call.requireUser(); val o = momentOf(call)
        val m = CommunityState.Moment(nextId(), u.id, call.str("content").orEmpty(), o.category, "", 0, "", "", "", emptyList(), "",
            tagsOf(call.str("content").orEmpty()), false, "", originId = o.id)
        st.moments += m
        ok("moment_id" to m.id)
    }
    post("community/moments/{id}/report") { call ->
        val u = call.requireUser(); val m = momentOf(call)
        st.reports += CommunityState.Report("moment", m.id, u.id, call.str("reason").orEmpty())
        ok("message" to "举报已提交")
    }
    get("community/moments/{id}/likers") { call -> ok("users" to momentOf(call).likes.mapNotNull { users[it] }.map { followUserJson(it) }) }
    get("community/moments/{id}/favoriters") { call -> ok("users" to momentOf(call).favorites.mapNotNull { users[it] }.map { followUserJson(it) }) }

    // ── moment comments ──
    fun commentOf(call: Call, m: CommunityState.Moment) =
        st.comments.firstOrNull { it.id == call.intParam("commentId") && it.momentId == m.id } ?: throw HttpError(404, "评论不存在")
    get("community/moments/{id}/comments") { call ->
        val m = momentOf(call); val me = call.user
        val tops = commentsOf(m).filter { it.parentId == null }
        val sorted = if (call.query("sort") in setOf("new", "time")) tops.sortedByDescending { it.id }
            else tops.sortedWith(compareByDescending<CommunityState.Comment> { it.likes.size - it.dislikes.size }.thenByDescending { it.id })
        ok("comments" to paged(call, sorted).map { commentJson(it, me, m.userId) }, "total" to tops.size)
    }
    post("community/moments/{id}/comment") { call ->
        val u = call.requireUser(); val m = momentOf(call)
        val content = call.str("content").orEmpty(); val audio = call.str("audio_path").orEmpty()
        if (content.isBlank() && audio.isBlank()) return@post fail("评论不能为空")
        val parent = call.int("parent_id")?.let { p -> st.comments.firstOrNull { it.id == p && it.momentId == m.id } ?: return@post fail("回复的评论不存在") }
        val c = CommunityState.Comment(nextId(), m.id, u.id, parent?.id, call.int("reply_to_user_id") ?: parent?.userId, content, audio,
            call.int("audio_duration") ?: 0)
        st.comments += c
        val to = parent?.userId ?: m.userId
        if (to != u.id) notify(to, if (parent != null) "reply" else "comment", "新的评论", "${u.username}：$content", "comment", c.id, m.id)
        ok("comment_id" to c.id, "comment_count" to commentsOf(m).size)
    }
    delete("community/moments/{id}/comments/{commentId}") { call ->
        val u = call.requireUser(); val m = momentOf(call); val c = commentOf(call, m)
        if (c.userId != u.id && m.userId != u.id && !u.isAdmin) throw HttpError(403, "无权删除")
        val gone = HashSet<Int>().apply { add(c.id) }
        while (st.comments.any { it.parentId in gone && it.id !in gone }) st.comments.filter { it.parentId in gone }.forEach { gone += it.id }
        st.comments.removeAll { it.id in gone }
        ok("message" to "已删除")
    }
    post("community/moments/{id}/comments/{commentId}/like") { call ->
        val u = call.requireUser(); val c = commentOf(call, momentOf(call))
        if (call.str("vote") == "dislike") { c.likes.remove(u.id); if (!c.dislikes.remove(u.id)) c.dislikes += u.id }
        else { c.dislikes.remove(u.id); if (!c.likes.remove(u.id)) c.likes += u.id }
        ok("liked" to (u.id in c.likes), "like_count" to c.likes.size, "dislike_count" to c.dislikes.size)
    }
    get("community/moments/{id}/comments/{commentId}/likers") { call ->
        ok("users" to commentOf(call, momentOf(call)).likes.mapNotNull { users[it] }.map { followUserJson(it) })
    }
    post("community/moments/{id}/comments/{commentId}/report") { call ->
        val u = call.requireUser(); val c = commentOf(call, momentOf(call))
        st.reports += CommunityState.Report("comment", c.id, u.id, call.str("reason").orEmpty())
        ok("message" to "举报已提交")
    }

    // ── board posts ──
    fun postJson(p: CommunityState.Post, me: User?) = linkedMapOf("id" to p.id, "user_id" to p.userId, "title" to p.title,
        "content" to p.content, "content_format" to p.contentFormat, "category" to p.category, "author_name" to users[p.userId]?.username,
        "author_avatar" to users[p.userId]?.avatarUrl, "created_at" to p.createdAt, "view_count" to p.views, "like_count" to p.likes.size,
        "liked" to (me?.id in p.likes), "comment_count" to st.postComments.count { it.postId == p.id && it.status == "visible" }, "is_pinned" to p.pinned,
        "is_featured" to p.featured)
    fun postCommentJson(c: CommunityState.PostComment, me: User?): Map<String, Any?> = linkedMapOf("id" to c.id, "post_id" to c.postId,
        "user_id" to c.userId, "parent_id" to c.parentId, "content" to c.content, "like_count" to c.likes.size, "created_at" to c.createdAt,
        "author_name" to users[c.userId]?.username, "author_avatar" to users[c.userId]?.avatarUrl, "author_badge" to "",
        "reply_to_name" to c.replyToUserId?.let { users[it]?.username }, "liked" to (me?.id in c.likes),
        "replies" to st.postComments.filter { it.parentId == c.id && it.status == "visible" }.map { postCommentJson(it, me) })
    fun postOf(call: Call) = st.posts.firstOrNull { it.id == call.intParam("postId") && it.status == "visible" } ?: throw HttpError(404, "帖子不存在")
    get("community/categories") { ok("categories" to st.posts.map { it.category }.filter { it.isNotBlank() }.distinct()) }
    get("community/posts") { call ->
        val cat = call.query("category").orEmpty(); val featured = call.query("featured") == "true"
        val list = st.posts.filter { it.status == "visible" && (cat.isBlank() || it.category == cat) && (!featured || it.featured) }
            .let { l -> if (call.query("sort_by") == "hot") l.sortedByDescending { it.likes.size } else l.sortedByDescending { it.id } }
        ok("posts" to paged(call, list).map { postJson(it, call.user) }, "total" to list.size)
    }
    get("community/posts/{postId}") { call ->
        val p = postOf(call); p.views++
        val tops = st.postComments.filter { it.postId == p.id && it.parentId == null && it.status == "visible" }
        ok("post" to postJson(p, call.user), "comments" to paged(call, tops).map { postCommentJson(it, call.user) }, "total" to tops.size)
    }
    post("community/posts") { call ->
        val u = call.requireUser()
        val title = call.str("title").orEmpty(); val content = call.str("content").orEmpty()
        if (title.isBlank() && content.isBlank()) return@post fail("内容不能为空")
        val p = CommunityState.Post(nextId(), u.id, title, content, call.str("content_format").orEmpty(), call.str("category").orEmpty(),
            call.bool("is_featured", "featured") == true)
        st.posts += p
        ok("moment_id" to p.id, "post_id" to p.id)
    }
    delete("community/posts/{postId}") { call ->
        val u = call.requireUser(); val p = postOf(call)
        if (p.userId != u.id && !u.isAdmin) throw HttpError(403, "只能删除自己的帖子")
        st.posts.remove(p); st.postComments.removeAll { it.postId == p.id }
        ok("message" to "已删除")
    }
    post("community/posts/{postId}/comments") { call ->
        val u = call.requireUser(); val p = postOf(call)
        val content = call.str("content").orEmpty()
        if (content.isBlank()) return@post fail("评论不能为空")
        val c = CommunityState.PostComment(nextId(), p.id, u.id, call.int("parent_id"), call.int("reply_to_user_id"), content)
        st.postComments += c
        ok("comment_id" to c.id)
    }
    fun postCommentOf(call: Call) = st.postComments.firstOrNull { it.id == call.intParam("commentId") } ?: throw HttpError(404, "评论不存在")
    delete("community/comments/{commentId}") { call ->
        val u = call.requireUser(); val c = postCommentOf(call)
        if (c.userId != u.id && !u.isAdmin) throw HttpError(403, "无权删除")
        st.postComments.removeAll { it.id == c.id || it.parentId == c.id }
        ok("message" to "已删除")
    }
    post("community/likes") { call ->
        val u = call.requireUser(); val id = call.int("target_id") ?: 0
        val likes = if (call.str("target_type") == "comment") st.postComments.firstOrNull { it.id == id }?.likes
            else st.posts.firstOrNull { it.id == id }?.likes
        likes ?: return@post fail("内容不存在")
        if (!likes.remove(u.id)) likes += u.id
        ok("liked" to (u.id in likes), "like_count" to likes.size)
    }
    get("community/comments/{commentId}/likers") { call -> ok("users" to postCommentOf(call).likes.mapNotNull { users[it] }.map { followUserJson(it) }) }
    post("community/comments/{commentId}/report") { call ->
        val u = call.requireUser(); val c = postCommentOf(call)
        st.reports += CommunityState.Report("post_comment", c.id, u.id, call.str("reason").orEmpty())
        ok("message" to "举报已提交")
    }
}

/** Whole seconds of a 16-bit PCM WAV (the app's recordings and trims); 0 for other formats. */
private fun wavSeconds(b: ByteArray): Int {
    if (b.size < 44 || String(b, 0, 4) != "RIFF" || String(b, 8, 4) != "WAVE") return 0
    fun le(i: Int, n: Int) = (0 until n).sumOf { (b[i + it].toInt() and 0xFF) shl (8 * it) }
    var pos = 12; var byteRate = 0
    while (pos + 8 <= b.size) {
        val id = String(b, pos, 4); val len = le(pos + 4, 4)
        if (id == "fmt ") byteRate = le(pos + 16, 4)
        if (id == "data") return if (byteRate > 0) minOf(len, b.size - pos - 8) / byteRate else 0
        pos += 8 + len + (len and 1)
    }
    return 0
}
