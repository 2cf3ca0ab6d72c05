/*
 * Stub server (backend stand-in): the endpoints of the social area: notifications, direct
 * messages, follows, public profiles, profile visibility, avatars (creator gifts: CreatorRoutes.kt). Registered
 * from Routes.kt. Other areas raise notifications through notify().
 */
package stubserver

class SocialState {
    class Notif(val id: Int, val userId: Int, val type: String, val title: String, val content: String,
        val targetType: String, val targetId: Int, val momentId: Int, var isRead: Boolean = false, val createdAt: String = now())
    class Conv(val id: Int, val a: Int, val b: Int)
    class Msg(val id: Int, val convId: Int, val senderId: Int, val content: String, var read: Boolean = false, val createdAt: String = now())

    val notifs = ArrayList<Notif>()
    val convs = ArrayList<Conv>()
    val msgs = ArrayList<Msg>()
    /** follower id to followee id. */
    val follows = LinkedHashSet<Pair<Int, Int>>()
    val visibility = HashMap<Int, List<String>>()
}

val StubServer.social: SocialState get() = stateOf("social") { SocialState() }

/** Raises a notification for [userId]. */
fun StubServer.notify(userId: Int, type: String, title: String, content: String, targetType: String = "", targetId: Int = 0, momentId: Int = 0) {
    social.notifs += SocialState.Notif(nextId(), userId, type, title, content, targetType, targetId, momentId)
}

fun StubServer.followUserJson(u: User) = linkedMapOf("id" to u.id, "username" to u.username, "avatar_url" to u.avatarUrl, "author_name" to u.username)

fun StubServer.installSocial() {
    // ── notifications ──
    fun notifJson(n: SocialState.Notif) = linkedMapOf("id" to n.id, "type" to n.type, "title" to n.title, "content" to n.content,
        "is_read" to n.isRead, "created_at" to n.createdAt, "target_type" to n.targetType, "target_id" to n.targetId, "moment_id" to n.momentId)
    fun mine(u: User) = social.notifs.filter { it.userId == u.id }
    fun notifOf(call: Call): SocialState.Notif = call.requireUser().let { u ->
        social.notifs.firstOrNull { it.id == call.intParam("id") && it.userId == u.id } ?: throw HttpError(404, "通知不存在")
    }

    get("notifications") { call ->
        val list = mine(call.requireUser()).reversed().map(::notifJson)
        ok("notifications" to list, "items" to list, "unread" to list.count { it["is_read"] == false })
    }
    get("notifications/unread") { call -> ok("unread" to mine(call.requireUser()).count { !it.isRead }) }
    post("notifications/{id}/read") { call -> notifOf(call).isRead = true; ok("message" to "已读") }
    post("notifications/read-all") { call -> mine(call.requireUser()).forEach { it.isRead = true }; ok("message" to "全部已读") }
    delete("notifications/{id}") { call -> social.notifs.remove(notifOf(call)); ok("message" to "已删除") }

    // ── direct messages ──
    fun convOf(call: Call, u: User): SocialState.Conv =
        social.convs.firstOrNull { it.id == call.intParam("convId") && (it.a == u.id || it.b == u.id) } ?: throw HttpError(404, "会话不存在")

    get("dms/conversations") { call ->
        val u = call.requireUser()
        ok("conversations" to social.convs.filter { it.a == u.id || it.b == u.id }.reversed().map { c ->
            val other = users[if (c.a == u.id) c.b else c.a]
            val msgs = social.msgs.filter { it.convId == c.id }
            linkedMapOf("id" to c.id, "unread" to msgs.count { !it.read && it.senderId != u.id },
                "other_name" to (other?.username ?: ""), "other_user_id" to (other?.id ?: 0),
                "other_avatar" to (other?.avatarUrl ?: ""), "last_message" to (msgs.lastOrNull()?.content ?: ""),
                "updated_at" to (msgs.lastOrNull()?.createdAt ?: ""))
        })
    }
    post("dms/open") { call ->
        val u = call.requireUser()
        val other = users[call.int("user_id") ?: 0] ?: return@post fail("用户不存在")
        if (other.id == u.id) return@post fail("不能给自己发私信")
        val c = social.convs.firstOrNull { setOf(it.a, it.b) == setOf(u.id, other.id) }
            ?: SocialState.Conv(nextId(), u.id, other.id).also { social.convs += it }
        ok("conversation_id" to c.id)
    }
    get("dms/conversations/{convId}/messages") { call ->
        val u = call.requireUser()
        val c = convOf(call, u)
        val msgs = social.msgs.filter { it.convId == c.id }
        msgs.filter { it.senderId != u.id }.forEach { it.read = true }
        ok("messages" to msgs.map { m ->
            val s = users[m.senderId]
            linkedMapOf("id" to m.id, "conversation_id" to m.convId, "sender_id" to m.senderId, "message_type" to "text",
                "content" to m.content, "read" to if (m.read) 1 else 0, "created_at" to m.createdAt,
                "from_user" to linkedMapOf("id" to m.senderId, "username" to (s?.username ?: ""), "avatar_url" to (s?.avatarUrl ?: "")))
        })
    }
    post("dms/conversations/{convId}/messages") { call ->
        val u = call.requireUser()
        val c = convOf(call, u)
        val content = call.str("content")?.trim() ?: ""
        if (content.isEmpty()) return@post fail("消息不能为空")
        social.msgs += SocialState.Msg(nextId(), c.id, u.id, content)
        notify(if (c.a == u.id) c.b else c.a, "dm", "新私信", "${u.username}：$content", "dm", c.id)
        ok("message" to "已发送")
    }
    get("dms/unread") { call ->
        val u = call.requireUser()
        val convIds = social.convs.filter { it.a == u.id || it.b == u.id }.map { it.id }.toSet()
        ok("unread" to social.msgs.count { it.convId in convIds && it.senderId != u.id && !it.read })
    }

    // ── follows ──
    fun followers(id: Int) = social.follows.count { it.second == id }
    fun following(id: Int) = social.follows.count { it.first == id }

    post("common/follows") { call ->
        val u = call.requireUser()
        val other = users[call.int("followee_id") ?: 0] ?: return@post fail("用户不存在")
        if (other.id == u.id) return@post fail("不能关注自己")
        val key = u.id to other.id
        val nowFollowing = if (social.follows.remove(key)) false else {
            social.follows += key
            notify(other.id, "follow", "新粉丝", "${u.username} 关注了你", "user", u.id)
            true
        }
        ok("following" to nowFollowing, "followed" to nowFollowing, "follower_count" to followers(other.id), "following_count" to following(other.id))
    }
    get("common/follows/stats") { call ->
        val id = call.query("user_id")?.toIntOrNull() ?: call.requireUser().id
        ok("follower_count" to followers(id), "following_count" to following(id), "stats" to mapOf("following" to following(id), "followers" to followers(id)))
    }
    get("common/follows/list") { call ->
        val id = call.query("uid")?.toIntOrNull() ?: 0
        val page = call.query("page")?.toIntOrNull() ?: 1
        val size = call.query("page_size")?.toIntOrNull() ?: 20
        val ids = if (call.query("kind") == "followers") social.follows.filter { it.second == id }.map { it.first }
            else social.follows.filter { it.first == id }.map { it.second }
        ok("users" to ids.drop((page - 1) * size).take(size).mapNotNull { users[it] }.map { followUserJson(it) })
    }
    get("common/follows/ids") { call ->
        val u = call.requireUser()
        ok("ids" to social.follows.filter { it.first == u.id }.map { it.second })
    }

    // ── profiles ──
    get("user/public/{userId}") { call ->
        val u = users[call.intParam("userId")] ?: throw HttpError(404, "用户不存在")
        val self = call.user?.id == u.id
        ok("user" to linkedMapOf("id" to u.id, "username" to u.username, "avatar_url" to u.avatarUrl,
            "email" to if (self) u.email else "", "phone" to if (self) u.phone else "", "created_at" to u.createdAt))
    }
    get("user/profile-visibility") { call ->
        ok("visible" to (social.visibility[call.requireUser().id] ?: listOf("moments", "voices", "favorites")))
    }
    put("user/profile-visibility") { call ->
        val u = call.requireUser()
        val list = call.element("visible")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: return@put fail("参数无效")
        social.visibility[u.id] = list
        ok("visible" to list)
    }
    post("user/avatar") { call ->
        val u = call.requireUser()
        val file = call.parts["file"] ?: return@post fail("请选择图片")
        u.avatarUrl = storeMedia(file.bytes, "png")
        ok("avatar_url" to u.avatarUrl, "avatar_thumb_url" to u.avatarUrl)
    }
}
