/*
 * Stub server (backend stand-in): the endpoints of the admin area (admin/..., community/admin/...,
 * admin/open/..., admin/review/..., admin/square/..., admin/feedback..., ops). Registered from Routes.kt.
 * Every one answers administrators only: others get 403, never 401.
 */
package stubserver

import java.text.SimpleDateFormat
import java.util.Date

/** What only the admin screens keep, and the records they moderate that no other area keeps yet. */
class AdminState {
    class Announcement(val id: Int, var title: String, var content: String, val createdAt: String = now())
    class BlacklistEntry(val id: Int, val ip: String, val userId: Int?, val reason: String, val createdAt: String = now())
    class AdminGrant(val granter: String, val grantedAt: String = now())
    class AuditRec(val id: Int, val scene: String, val userId: Int, val ip: String, val text: String, val hitWord: String, val reason: String,
                   var verdict: String = "", val createdAt: String = now())
    class MuteLog(val id: Int, val userId: Int, val operatorId: Int, val action: String, val mutedUntil: String, val days: Int,
                  val reason: String, val createdAt: String = now())
    class OpenKey(val id: Int, val ownerId: Int, val name: String, val preview: String, var status: String = "active",
                  var balance: Double = 0.0, val createdAt: String = now(), var lastUsedAt: String = "")
    class OpenOrder(val orderId: String, val userId: Int, val productType: String, val productId: String, val amount: Double,
                    val points: Int, var status: String = "pending", val createdAt: String = now(), var paidAt: String = "")

    val announcements = LinkedHashMap<Int, Announcement>()
    val blacklist = LinkedHashMap<Int, BlacklistEntry>()
    val grants = HashMap<Int, AdminGrant>()
    val audit = LinkedHashMap<Int, AuditRec>()
    val muteLogs = ArrayList<MuteLog>()
    /** user id -> muted until (epoch seconds); muted users may not post or comment. */
    val mutedUntil = HashMap<Int, Long>()
    var mutedAll = false
    val openKeys = LinkedHashMap<Int, OpenKey>()
    val openOrders = LinkedHashMap<String, OpenOrder>()
    /** user id -> IPs seen with the time last seen. */
    val ips = HashMap<Int, LinkedHashMap<String, String>>()
    /** user id -> last heartbeat (ms); online = a heartbeat within 5 minutes. */
    val heartbeats = HashMap<Int, Long>()
    /** date -> highest online count seen that day. */
    val peaks = java.util.TreeMap<String, Int>()
    /** date -> user ids who checked in that day. */
    val checkins = java.util.TreeMap<String, MutableSet<Int>>()
}

val StubServer.adminState: AdminState get() = stateOf("admin") { AdminState() }

/** True while [userId] is muted in the community (or everyone is). */
fun StubServer.isMuted(userId: Int): Boolean =
    adminState.mutedAll || (adminState.mutedUntil[userId] ?: 0L) > System.currentTimeMillis() / 1000

private fun day(offset: Int): String = SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis() - offset * 86400000L))

fun StubServer.installAdmin() {
    val st = adminState
    fun adm(call: Call): User = call.requireAdmin()
    filters += { call ->
        if (st.blacklist.values.any { it.ip == call.ip }) throw HttpError(403, "该 IP 已被禁止访问")
        call.user?.let { st.ips.getOrPut(it.id) { LinkedHashMap() }[call.ip] = now() }
    }
    fun page(call: Call) = (call.query("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
    fun size(call: Call) = (call.query("page_size")?.toIntOrNull() ?: 20).coerceIn(1, 100)
    fun <T> List<T>.pageOf(call: Call) = drop((page(call) - 1) * size(call)).take(size(call))
    fun name(id: Int) = users[id]?.username ?: ""
    fun online(): Int {
        val cut = System.currentTimeMillis() - 300_000
        val n = st.heartbeats.values.count { it >= cut }
        st.peaks[day(0)] = maxOf(st.peaks[day(0)] ?: 0, n)
        return n
    }
    fun spends(days: Int) = pointsLog.filter { it.amount < 0 && it.createdAt >= day(days - 1) }

    // ── dashboard ──
    get("admin/dashboard") { call ->
        adm(call)
        val today = day(0)
        val paidToday = standIns.orders.values.filter { it.status == "paid" && it.paidAt != null &&
            SimpleDateFormat("yyyy-MM-dd").format(Date(it.paidAt!! * 1000)) == today }
        ok("stats" to mapOf("total_users" to users.size, "total_tts" to pointsLog.count { it.amount < 0 },
            "total_points" to users.values.sumOf { it.points }, "today_users" to users.values.count { it.createdAt.startsWith(today) },
            "today_tts" to spends(1).size, "today_consumed" to -spends(1).sumOf { it.amount },
            "today_income" to paidToday.sumOf { it.product.price }.toInt(), "clone_voices" to clone.voices.size))
    }
    get("admin/online-count") { call -> adm(call); ok("online" to online()) }
    post("admin/ping") { call -> st.heartbeats[adm(call).id] = System.currentTimeMillis(); ok("message" to "pong") }
    post("admin/activity") { call -> st.heartbeats[adm(call).id] = System.currentTimeMillis(); online(); ok("message" to "ok") }
    get("admin/daily-trend") { call ->
        adm(call)
        val days = call.query("days")?.toIntOrNull() ?: 30
        ok("trend" to (days - 1 downTo 0).map { d -> val date = day(d)
            mapOf("date" to date, "login_users" to users.values.count { it.lastActive.startsWith(date) },
                "tts_users" to pointsLog.filter { it.amount < 0 && it.createdAt.startsWith(date) }.map { it.userId }.toSet().size) })
    }
    get("admin/online-snapshots") { call ->
        adm(call); online()
        val from = day((call.query("days")?.toIntOrNull() ?: 7) - 1)
        ok("peaks" to st.peaks.filterKeys { it >= from }.map { (d, p) -> mapOf("date" to d, "peak" to p) })
    }
    get("admin/active-users") { call ->
        adm(call)
        val from = day((call.query("days")?.toIntOrNull() ?: 7) - 1)
        ok("users" to users.values.filter { it.lastActive >= from }.sortedByDescending { it.lastActive }.map { u ->
            mapOf("id" to u.id, "username" to u.username, "email" to u.email, "points" to u.points, "created_at" to u.createdAt,
                "last_active" to u.lastActive, "last_tts" to pointsLog.lastOrNull { it.userId == u.id && it.amount < 0 }?.createdAt,
                "last_login" to u.lastActive) })
    }
    get("admin/points-ranking") { call ->
        adm(call)
        val byUser = spends(call.query("days")?.toIntOrNull() ?: 30).groupBy { it.userId }
        ok("ranking" to byUser.map { (id, list) -> mapOf("id" to id, "username" to name(id), "email" to (users[id]?.email ?: ""),
            "generation_count" to list.size, "total_cost" to -list.sumOf { it.amount }) }.sortedByDescending { it["total_cost"] as Int })
    }
    get("admin/feature-usage") { call ->
        adm(call)
        ok("features" to spends(call.query("days")?.toIntOrNull() ?: 30).groupBy { it.reason }.map { (f, list) ->
            mapOf("feature" to f, "usage_count" to list.size, "unique_users" to list.map { it.userId }.toSet().size) })
    }

    // ── announcements ──
    fun annJson(a: AdminState.Announcement) = mapOf("id" to a.id, "title" to a.title, "content" to a.content, "created_at" to a.createdAt)
    get("admin/announcements") { call -> adm(call); ok("announcements" to st.announcements.values.reversed().map(::annJson)) }
    post("admin/announcements") { call ->
        adm(call)
        val title = call.str("title")?.trim().orEmpty()
        val a = AdminState.Announcement(nextId(), title, call.str("content").orEmpty()); st.announcements[a.id] = a
        ok("message" to "已发布", "data" to annJson(a))
    }
    put("admin/announcements/{id}") { call ->
        adm(call)
        val a = st.announcements[call.intParam("id")] ?: throw HttpError(404, "公告不存在")
        call.str("title")?.let { a.title = it }; call.str("content")?.let { a.content = it }
        ok("message" to "已更新")
    }
    delete("admin/announcements/{id}") { call ->
        adm(call); st.announcements.remove(call.intParam("id")) ?: throw HttpError(404, "公告不存在"); ok("message" to "已删除")
    }

    // ── users ──
    get("admin/users") { call ->
        adm(call)
        val q = call.query("search").orEmpty()
        val list = users.values.filter { q.isEmpty() || it.username.contains(q, true) || it.email.contains(q, true) }
        ok("users" to (if (call.query("page") != null) list.pageOf(call) else list).map(::userJson), "total" to list.size)
    }
    fun target(call: Call): User = users[call.intParam("id")] ?: throw HttpError(404, "用户不存在")
    post("admin/users/{id}/points") { call ->
        adm(call)
        val u = target(call); val pts = call.int("points") ?: 0
        if (pts == 0) return@post fail("积分不能为 0")
        if (u.points + pts < 0) return@post fail("积分不足以扣减")
        grant(u, pts, call.str("reason")?.ifBlank { null } ?: "管理员调整"); ok("message" to "已调整", "points" to u.points)
    }
    post("admin/users/{id}/ban") { call ->
        adm(call)
        val u = target(call)
        if (call.str("action") == "unban") { u.bannedUntil = 0; return@post ok("message" to "已解除封禁") }
        val days = call.int("days") ?: 0
        if (days <= 0) return@post fail("封禁天数无效")
        u.bannedUntil = System.currentTimeMillis() / 1000 + days * 86400L; ok("message" to "已封禁")
    }
    post("admin/users/{id}/daily-limit") { call ->
        adm(call)
        val u = target(call); val v = call.int("daily_limit")
        if (v != null && v < 0) return@post fail("限额不能为负数")
        u.dailyLimitOverride = v; ok("message" to "已保存")
    }
    delete("admin/users/{id}") { call ->
        val me = adm(call); val u = target(call)
        if (u.id == me.id) return@delete fail("不能删除自己")
        users.remove(u.id); ok("message" to "已删除")
    }
    get("admin/users/{id}/ips") { call ->
        adm(call)
        ok("ips" to (st.ips[target(call).id] ?: emptyMap()).map { (ip, t) -> mapOf("ip" to ip, "last_login" to t) })
    }

    // ── clone voices ──
    get("admin/clone-voices") { call ->
        adm(call)
        val kw = call.query("keyword").orEmpty()
        val groups = clone.voices.groupBy { it.userId }.filter { (uid, vs) -> kw.isEmpty() ||
            name(uid).contains(kw, true) || vs.any { it.name.contains(kw, true) } }.map { (uid, vs) ->
            mapOf("user_id" to uid, "username" to name(uid), "email" to (users[uid]?.email ?: ""),
                "voices" to vs.map { mapOf("voice_id" to it.id, "voice_name" to it.name, "created_at" to it.createdAt) })
        }
        ok("groups" to groups.pageOf(call), "total" to groups.size)
    }
    post("admin/clone-voices/{voice_id}/preview") { call ->
        adm(call)
        val v = clone.voices.firstOrNull { it.id == call.param("voice_id") } ?: throw HttpError(404, "音色不存在")
        val wav = speak("这是${v.name}的试听", "cmn+${v.variant}")
        ok("audio_base64" to java.util.Base64.getEncoder().encodeToString(wav), "url" to storeMedia(wav, "wav"), "format" to "wav")
    }
    delete("admin/clone-voices/{voice_id}") { call ->
        adm(call); if (!clone.voices.removeIf { it.id == call.param("voice_id") }) throw HttpError(404, "音色不存在"); ok("message" to "已删除")
    }

    // ── orders ──
    fun orderJson(o: Order) = mapOf("order_id" to o.orderId, "username" to o.username, "product_type" to o.product.type,
        "product_id" to o.product.id, "amount" to o.product.price, "points" to o.product.points, "vip_months" to o.product.days / 30,
        "status" to o.status, "created_at" to o.createdAt, "paid_at" to o.paidAt, "platform" to o.platform)
    get("admin/orders") { call ->
        adm(call)
        val kw = call.query("keyword").orEmpty(); val status = call.query("status").orEmpty()
        ok("orders" to standIns.orders.values.reversed().filter { (kw.isEmpty() || it.orderId.contains(kw) || it.username.contains(kw, true)) &&
            (status.isEmpty() || it.status == status) }.pageOf(call).map(::orderJson))
    }
    post("admin/orders/{order_id}/confirm") { call ->
        adm(call)
        val o = standIns.orders[call.param("order_id")] ?: throw HttpError(404, "订单不存在")
        if (o.status == "paid") return@post fail("订单已支付")
        fulfil(o); ok("message" to "已确认到账")
    }
    delete("admin/orders/{order_id}") { call ->
        adm(call); standIns.orders.remove(call.param("order_id")) ?: throw HttpError(404, "订单不存在"); ok("message" to "已删除")
    }

    // ── blacklist ──
    get("admin/blacklist") { call ->
        adm(call)
        ok("blacklist" to st.blacklist.values.map { mapOf("id" to it.id, "ip_address" to it.ip, "ipAddress" to it.ip, "ip" to it.ip, "user_id" to it.userId, "userId" to it.userId,
            "username" to (it.userId?.let(::name) ?: ""), "reason" to it.reason, "created_at" to it.createdAt, "createdAt" to it.createdAt) })
    }
    post("admin/blacklist") { call ->
        adm(call)
        val ip = call.str("ip_address", "ip")?.trim().orEmpty()
        if (ip.isEmpty()) return@post fail("请输入 IP")
        if (st.blacklist.values.any { it.ip == ip }) return@post fail("该 IP 已在黑名单中")
        val e = AdminState.BlacklistEntry(nextId(), ip, call.int("user_id"), call.str("reason").orEmpty()); st.blacklist[e.id] = e
        ok("message" to "已加入黑名单")
    }
    delete("admin/blacklist/{id}") { call ->
        adm(call); st.blacklist.remove(call.intParam("id")) ?: throw HttpError(404, "记录不存在"); ok("message" to "已移除")
    }

    // ── admins ──
    fun adminJson(u: User) = mapOf("id" to u.id, "account_id" to u.accountId, "username" to u.username, "email" to u.email,
        "role" to if (u.id == admin.id) "super_admin" else "admin", "created_at" to u.createdAt,
        "is_site_admin" to (u.id !in st.grants), "is_task_admin" to (u.id in st.grants), "granter" to (st.grants[u.id]?.granter ?: ""),
        "granted_at" to (st.grants[u.id]?.grantedAt ?: u.createdAt))
    get("admin/admins") { call -> adm(call); ok("admins" to users.values.filter { it.isAdmin }.map(::adminJson)) }
    post("admin/admins") { call ->
        val me = adm(call)
        val u = users.values.firstOrNull { it.accountId == call.str("account_id")?.trim() } ?: return@post fail("账号不存在")
        if (u.isAdmin) return@post fail("该账号已是管理员")
        u.isAdmin = true; st.grants[u.id] = AdminState.AdminGrant(me.username); ok("message" to "已任命")
    }
    delete("admin/admins/{account_id}") { call ->
        val me = adm(call)
        val u = users.values.firstOrNull { it.accountId == call.param("account_id") && it.isAdmin } ?: return@delete fail("该账号不是管理员")
        if (u.id == me.id || u.id == admin.id) return@delete fail("不能撤销该管理员")
        u.isAdmin = false; st.grants.remove(u.id); ok("message" to "已撤销")
    }

    // ── talent and share review ──
    get("admin/square/talent/applications") { call ->
        adm(call)
        val s = call.query("status") ?: "pending"
        ok("applications" to square.talentApps.filter { s == "all" || s.isEmpty() || it.status == s }.reversed().map {
            mapOf("id" to it.id, "user_id" to it.userId, "username" to name(it.userId), "email" to (users[it.userId]?.email ?: ""),
                "reason" to it.reason, "status" to it.status, "created_at" to it.createdAt) })
    }
    post("admin/square/talent/review") { call ->
        adm(call)
        val a = square.talentApps.firstOrNull { it.id == call.int("application_id") } ?: throw HttpError(404, "申请不存在")
        if (a.status != "pending") return@post fail("该申请已处理")
        when (call.str("action")) {
            "approve" -> { a.status = "approved"; square.talents += a.userId }
            "reject" -> a.status = "rejected"
            else -> return@post fail("未知操作")
        }
        a.reviewNote = call.str("note").orEmpty(); ok("message" to "已处理")
    }
    post("admin/square/talent/revoke") { call ->
        adm(call)
        val uid = call.int("user_id") ?: 0
        if (!square.talents.remove(uid)) return@post fail("该用户不是达人")
        square.talentApps.filter { it.userId == uid && it.status == "approved" }.forEach { it.status = "revoked" }
        ok("message" to "已撤销达人")
    }
    get("admin/square/applications") { call ->
        adm(call)
        val s = call.query("status") ?: "pending"
        ok("applications" to clone.applications.filter { s == "all" || s.isEmpty() || it.status == s }.reversed().map {
            mapOf("id" to it.id, "owner_id" to it.userId, "owner_name" to it.ownerName, "clone_voice_id" to it.cloneVoiceId,
                "name" to it.name, "description" to it.description, "model" to it.model, "status" to it.status, "created_at" to it.createdAt) })
    }
    post("admin/square/review") { call ->
        adm(call)
        val a = clone.applications.firstOrNull { it.id == call.int("voice_id") } ?: throw HttpError(404, "申请不存在")
        if (a.status != "pending") return@post fail("该申请已处理")
        when (call.str("action")) {
            "approve" -> {
                val owner = users[a.userId] ?: return@post fail("申请人不存在")
                val variant = clone.voices.firstOrNull { it.id == a.cloneVoiceId }?.variant ?: "f2"
                a.status = "approved"; publishSquare(owner, a.name, a.description, a.model, a.cloneVoiceId, a.category, "cmn+$variant")
            }
            "reject" -> a.status = "rejected"
            else -> return@post fail("未知操作")
        }
        ok("message" to "已处理")
    }

    // ── content audit ──
    fun auditJson(a: AdminState.AuditRec) = mapOf("id" to a.id, "created_at" to a.createdAt, "scene" to a.scene, "username" to name(a.userId),
        "source_ip" to a.ip, "text_preview" to a.text.take(80), "hit_word" to a.hitWord, "reason" to a.reason)
    get("admin/review/stats") { call ->
        adm(call)
        val all = st.audit.values.toList(); val today = day(0)
        val fp = all.filter { it.verdict == "false_positive" }
        fun words(l: List<AdminState.AuditRec>) = l.groupBy { it.hitWord }.map { (w, v) -> mapOf("word" to w, "count" to v.size) }.sortedByDescending { it["count"] as Int }
        ok("stats" to mapOf("today_block" to all.count { it.reason == "block" && it.createdAt.startsWith(today) },
            "today_review" to all.count { it.reason == "review" && it.createdAt.startsWith(today) },
            "total_block" to all.count { it.reason == "block" }, "total_review" to all.count { it.reason == "review" },
            "pending_review" to all.count { it.verdict.isEmpty() }),
            "top_words" to words(all), "recent" to all.filter { it.verdict.isEmpty() }.takeLast(20).reversed().map(::auditJson),
            "false_positive_total" to fp.size, "false_positive_top_words" to words(fp), "false_positive_recent" to fp.takeLast(20).reversed().map(::auditJson))
    }
    get("admin/review/queue") { call ->
        adm(call)
        val pending = st.audit.values.filter { it.verdict.isEmpty() }.reversed()
        ok("items" to pending.pageOf(call).map(::auditJson), "total" to pending.size)
    }
    post("admin/review/mark") { call ->
        adm(call)
        val a = st.audit[call.int("id") ?: 0] ?: throw HttpError(404, "记录不存在")
        a.verdict = call.str("verdict")?.ifBlank { null } ?: "handled"; ok("message" to "已标记")
    }

    // ── feedback and tickets (the users' own, kept in AccountRoutes.kt) ──
    fun ticket(call: Call) = account.tickets[call.intParam("id")] ?: throw HttpError(404, "工单不存在")
    get("admin/feedback/tickets") { call ->
        adm(call)
        val s = call.query("status").orEmpty()
        ok("tickets" to account.tickets.values.filter { s.isEmpty() || it.status == s }.sortedByDescending { it.updatedAt }.map { ticketJson(it) })
    }
    get("admin/feedback/ticket/{id}") { call ->
        adm(call); val t = ticket(call)
        ok("ticket" to ticketJson(t), "replies" to ticketReplies(t.id))
    }
    post("admin/feedback/ticket/{id}/reply") { call ->
        adm(call); val t = ticket(call)
        val msg = call.str("message")?.trim().orEmpty()
        if (msg.isEmpty()) return@post fail("回复不能为空")
        if (t.status == "closed") return@post fail("工单已关闭")
        account.replies += FeedbackReplyRow(nextId(), t.id, "admin", msg); t.updatedAt = now()
        notify(t.userId, "ticket", "工单有新回复", msg, "ticket", t.id); ok("message" to "已回复")
    }
    patch("admin/feedback/ticket/{id}/close") { call ->
        adm(call); val t = ticket(call); t.status = "closed"; t.updatedAt = now(); ok("message" to "工单已关闭")
    }
    get("admin/feedback") { call ->
        adm(call)
        val type = call.query("feedback_type").orEmpty()
        val list = account.feedback.filter { type.isEmpty() || it["feedback_type"] == type }.reversed()
        ok("items" to list.pageOf(call), "total" to list.size)
    }

    // ── community moderation (of the board users see, kept in CommunityRoutes.kt) ──
    fun boardPost(id: Int?) = community.posts.firstOrNull { it.id == id }
    get("community/admin/posts") { call ->
        adm(call)
        val s = call.query("status").orEmpty()
        val list = community.posts.filter { s.isEmpty() || it.status == s }.reversed()
        ok("posts" to list.pageOf(call).map { mapOf("id" to it.id, "user_id" to it.userId, "title" to it.title, "content" to it.content,
            "category" to it.category, "status" to it.status, "view_count" to it.views, "like_count" to it.likes.size,
            "comment_count" to community.postComments.count { c -> c.postId == it.id }, "is_pinned" to if (it.pinned) 1 else 0, "is_locked" to if (it.locked) 1 else 0,
            "is_featured" to if (it.featured) 1 else 0, "author_name" to name(it.userId), "created_at" to it.createdAt) }, "total" to list.size)
    }
    post("community/admin/posts/{id}/status") { call ->
        adm(call)
        val p = boardPost(call.intParam("id")) ?: throw HttpError(404, "帖子不存在")
        call.str("status")?.let { s -> if (s !in setOf("visible", "active", "hidden", "deleted")) return@post fail("状态无效"); p.status = if (s == "active") "visible" else s }
        call.bool("is_pinned")?.let { p.pinned = it }; call.bool("is_locked")?.let { p.locked = it }; call.bool("is_featured")?.let { p.featured = it }
        ok("message" to "已更新")
    }
    get("community/admin/comments") { call ->
        adm(call)
        val s = call.query("status").orEmpty()
        val list = community.postComments.filter { s.isEmpty() || it.status == s }.reversed()
        ok("comments" to list.pageOf(call).map { mapOf("id" to it.id, "post_id" to it.postId, "user_id" to it.userId, "content" to it.content,
            "status" to it.status, "like_count" to it.likes.size, "author_name" to name(it.userId),
            "post_title" to (boardPost(it.postId)?.title ?: ""), "created_at" to it.createdAt, "postId" to it.postId, "userId" to it.userId,
            "likeCount" to it.likes.size, "authorName" to name(it.userId), "postTitle" to (boardPost(it.postId)?.title ?: ""),
            "createdAt" to it.createdAt) }, "total" to list.size)
    }
    post("community/admin/comments/{id}/status") { call ->
        adm(call)
        val c = community.postComments.firstOrNull { it.id == call.intParam("id") } ?: throw HttpError(404, "评论不存在")
        val s = call.str("status") ?: ""
        if (s !in setOf("visible", "hidden", "deleted")) return@post fail("状态无效")
        c.status = s; ok("message" to "已更新")
    }
    post("community/admin/users/{id}/mute") { call ->
        val me = adm(call); val u = target(call)
        val days = call.int("days") ?: 0
        val until = if (days > 0) System.currentTimeMillis() / 1000 + days * 86400L else 0L
        if (days > 0) st.mutedUntil[u.id] = until else st.mutedUntil.remove(u.id)
        val untilText = if (days > 0) SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Date(until * 1000)) else ""
        st.muteLogs += AdminState.MuteLog(nextId(), u.id, me.id, if (days > 0) "mute" else "unmute", untilText, days, call.str("reason").orEmpty())
        ok("message" to if (days > 0) "已禁言 $days 天" else "已解除禁言", "muted_until" to untilText)
    }
    get("community/admin/mute-logs") { call ->
        adm(call)
        val q = call.query("search").orEmpty()
        val list = st.muteLogs.filter { q.isEmpty() || name(it.userId).contains(q, true) }.reversed()
        ok("logs" to list.pageOf(call).map { l -> val muted = l.action == "mute" && (st.mutedUntil[l.userId] ?: 0L) > System.currentTimeMillis() / 1000
            mapOf("id" to l.id, "user_id" to l.userId, "operator_id" to l.operatorId, "action" to l.action, "muted_until" to l.mutedUntil,
                "reason" to l.reason, "user_name" to name(l.userId), "user_phone" to (users[l.userId]?.phone ?: ""), "created_at" to l.createdAt,
                "status" to if (muted) "muted" else "expired", "mute_days" to l.days) }, "total" to list.size)
    }
    post("community/admin/mute-all") { call ->
        adm(call); st.mutedAll = call.bool("enabled") ?: false
        ok("message" to if (st.mutedAll) "已开启全员禁言" else "已关闭全员禁言", "muted_all" to st.mutedAll)
    }

    // ── open API ──
    get("admin/open/keys") { call ->
        adm(call)
        val kw = call.query("keyword").orEmpty()
        val list = st.openKeys.values.filter { kw.isEmpty() || it.name.contains(kw, true) || name(it.ownerId).contains(kw, true) }.reversed()
        ok("keys" to list.pageOf(call).map { mapOf("id" to it.id, "name" to it.name, "status" to it.status, "created_at" to it.createdAt,
            "last_used_at" to it.lastUsedAt, "key_preview" to it.preview, "virtual_username" to "open_${it.id}", "balance" to it.balance,
            "owner_username" to name(it.ownerId), "owner_email" to (users[it.ownerId]?.email ?: "")) }, "total" to list.size)
    }
    post("admin/open/keys/{id}/revoke") { call ->
        adm(call)
        val k = st.openKeys[call.intParam("id")] ?: throw HttpError(404, "Key 不存在")
        if (k.status == "revoked") return@post fail("该 Key 已吊销")
        k.status = "revoked"; ok("message" to "已吊销")
    }
    get("admin/open/orders") { call ->
        adm(call)
        val kw = call.query("keyword").orEmpty(); val type = call.query("type") ?: "all"
        val list = st.openOrders.values.filter { (kw.isEmpty() || it.orderId.contains(kw) || name(it.userId).contains(kw, true)) &&
            (type == "all" || it.productType == type) }.reversed()
        ok("orders" to list.pageOf(call).map { mapOf("order_id" to it.orderId, "username" to name(it.userId), "product_type" to it.productType,
            "product_id" to it.productId, "amount" to it.amount, "points" to it.points, "status" to it.status, "created_at" to it.createdAt,
            "paid_at" to it.paidAt) }, "total" to list.size)
    }

    // ── ops ──
    get("admin/checkin-trend") { call ->
        adm(call)
        ok("trend" to ((call.query("days")?.toIntOrNull() ?: 7) - 1 downTo 0).map { d -> mapOf("date" to day(d), "checkin_users" to (st.checkins[day(d)]?.size ?: 0)) })
    }
    fun paidOrders(days: Int) = standIns.orders.values.filter { it.status == "paid" && (it.paidAt ?: 0) * 1000 >= System.currentTimeMillis() - days * 86400000L }
    get("admin/ops-dau") { call ->
        adm(call)
        val today = day(0)
        val active = users.values.count { it.lastActive.startsWith(today) }
        val registered = users.values.count { it.createdAt.startsWith(today) }
        ok("date" to today, "today_active" to active, "today_registered" to registered,
            "active_excl_new" to users.values.count { it.lastActive.startsWith(today) && !it.createdAt.startsWith(today) })
    }
    get("admin/ops-funnel") { call ->
        adm(call)
        val days = call.query("days")?.toIntOrNull() ?: 30
        val reg = users.values.filter { it.createdAt >= day(days - 1) }.map { it.id }.toSet()
        val cloned = reg.filter { id -> clone.voices.any { it.userId == id } }
        val synth = reg.filter { id -> pointsLog.any { it.userId == id && it.amount < 0 } }
        val paid = reg.filter { id -> standIns.orders.values.any { it.userId == id && it.status == "paid" } }
        fun rate(a: Int, b: Int) = if (b == 0) 0.0 else a * 100.0 / b
        ok("funnel" to mapOf("registered" to reg.size, "cloned" to cloned.size, "synthesized" to synth.size, "paid" to paid.size),
            "conversion" to mapOf("reg_to_clone" to rate(cloned.size, reg.size), "clone_to_synth" to rate(synth.size, cloned.size),
                "synth_to_paid" to rate(paid.size, synth.size)))
    }
    get("admin/ops-retention") { call ->
        adm(call)
        val days = call.query("days")?.toIntOrNull() ?: 30
        ok("retention" to (days - 1 downTo 0).map { d -> val date = day(d)
            val cohort = users.values.filter { it.createdAt.startsWith(date) }
            fun back(after: Int) = if (cohort.isEmpty() || d < after) 0.0 else
                cohort.count { u -> pointsLog.any { it.userId == u.id && it.createdAt.startsWith(day(d - after)) } } * 100.0 / cohort.size
            mapOf("date" to date, "new_users" to cohort.size, "next_day_rate" to back(1), "day7_rate" to back(7)) }.filter { (it["new_users"] as Int) > 0 })
    }
    get("admin/ops-revenue") { call ->
        adm(call)
        val days = call.query("days")?.toIntOrNull() ?: 30
        val paid = paidOrders(days)
        val byDay = paid.groupBy { SimpleDateFormat("yyyy-MM-dd").format(Date(it.paidAt!! * 1000)) }
        val total = paid.sumOf { it.product.price }; val payers = paid.map { it.userId }.toSet().size
        ok("trend" to (days - 1 downTo 0).map { d -> val l = byDay[day(d)].orEmpty(); mapOf("date" to day(d), "orders" to l.size, "revenue" to l.sumOf { it.product.price }) },
            "summary" to mapOf("total_revenue" to total, "total_orders" to paid.size, "paid_users" to payers,
                "avg_order" to if (paid.isEmpty()) 0.0 else total / paid.size, "pay_conversion" to if (users.isEmpty()) 0.0 else payers * 100.0 / users.size))
    }
}
