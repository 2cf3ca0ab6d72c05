/*
 * Stub server (backend stand-in): the endpoints of the account area: settings, email (the avatar
 * upload is in SocialRoutes.kt), points shop, invites, check-in, creator center (from the gifts of
 * CreatorRoutes.kt and the square's
 * shared voices and earnings) and feedback tickets, on state kept in memory.
 * Payment lives in StandIns.kt (orders stay unpaid). Registered from Routes.kt.
 */
package stubserver

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

private val MAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

class ShopItemDef(val id: String, val name: String, val desc: String, val icon: String, val price: Int, val quota: Int, val badge: String? = null)
class FeedbackTicketRow(val id: Int, val userId: Int, val title: String, val content: String, var status: String = "open",
             val createdAt: String = now(), var updatedAt: String = now())
class FeedbackReplyRow(val id: Int, val ticketId: Int, val senderType: String, val message: String, val createdAt: String = now())

class AccountState {
    val shopItems = listOf(
        ShopItemDef("clone_quota_1", "克隆次数 ×1", "增加 1 次声音克隆", "mic", 2000, 1),
        ShopItemDef("clone_quota_3", "克隆次数 ×3", "增加 3 次声音克隆", "mic", 5000, 3, badge = "hot"),
    )
    /** Shop purchases: user id to (epoch ms, clone quota bought). */
    val purchases = HashMap<Int, MutableList<Pair<Long, Int>>>()
    val inviteCodes = HashMap<Int, String>()
    /** Invitee id to inviter id. */
    val invitedBy = HashMap<Int, Int>()
    /** Check-in days ("yyyy-M-d") by user id. */
    val checkins = HashMap<Int, MutableSet<String>>()
    val tickets = LinkedHashMap<Int, FeedbackTicketRow>()
    val replies = ArrayList<FeedbackReplyRow>()
    val feedback = ArrayList<Map<String, Any?>>()
}

val StubServer.account: AccountState get() = stateOf("account") { AccountState() }

const val FREE_CLONES = 3
const val WEEKLY_SHOP_LIMIT = 5
const val CHECKIN_POINTS = 500
const val CHECKIN_STREAK_BONUS = 1000
val CREATOR_LEVELS = listOf(0 to "新人创作者", 1000 to "青铜创作者", 5000 to "白银创作者", 20000 to "黄金创作者", 100000 to "钻石创作者")

fun StubServer.ticketJson(t: FeedbackTicketRow): Map<String, Any?> {
    val u = users[t.userId]
    return linkedMapOf("id" to t.id, "user_id" to t.userId, "title" to t.title, "content" to t.content, "status" to t.status,
        "created_at" to t.createdAt, "updated_at" to t.updatedAt, "username" to (u?.username ?: ""), "email" to (u?.email ?: ""))
}

fun StubServer.ticketReplies(id: Int): List<Map<String, Any?>> = account.replies.filter { it.ticketId == id }.map {
    linkedMapOf("id" to it.id, "ticket_id" to it.ticketId, "sender_type" to it.senderType, "message" to it.message, "created_at" to it.createdAt)
}

private fun dayKey(c: Calendar) = "${c.get(Calendar.YEAR)}-${c.get(Calendar.MONTH) + 1}-${c.get(Calendar.DAY_OF_MONTH)}"

fun StubServer.installAccount() {
    // ── settings ──
    put("user/settings") { call ->
        val u = call.requireUser()
        val newPassword = call.str("new_password") ?: ""
        when {
            u.passwordHash.isNotEmpty() && u.passwordHash != hash(call.str("old_password") ?: "") -> fail("原密码错误")
            newPassword.length < 6 -> fail("新密码至少 6 位")
            else -> { u.passwordHash = hash(newPassword); ok("message" to "密码已修改，请重新登录") }
        }
    }

    put("user/email") { call ->
        val u = call.requireUser()
        val email = call.str("new_email")?.trim() ?: ""
        val code = call.str("code")
        when {
            !MAIL.matches(email) -> fail("邮箱格式不正确")
            users.values.any { it !== u && it.email.equals(email, true) } -> fail("该邮箱已被其他账号使用")
            !consumeCode(email, "bind", code) && !consumeCode(email, "change_email", code) -> fail("验证码错误或已过期")
            else -> { u.email = email; u.emailVerified = true; ok("message" to "邮箱已更新") }
        }
    }

    // ── points shop ──
    fun quota(u: User): Map<String, Any?> {
        val weekAgo = System.currentTimeMillis() - 7L * 24 * 3600 * 1000
        val mine = account.purchases[u.id] ?: emptyList<Pair<Long, Int>>()
        val bought = mine.sumOf { it.second }
        val weekly = mine.count { it.first > weekAgo }
        return linkedMapOf("free_used" to (FREE_CLONES + bought - u.cloneQuota).coerceIn(0, FREE_CLONES), "free_limit" to FREE_CLONES,
            "weekly_purchases" to weekly, "weekly_limit" to WEEKLY_SHOP_LIMIT, "remaining" to u.cloneQuota,
            "weekly_remaining" to (WEEKLY_SHOP_LIMIT - weekly).coerceAtLeast(0))
    }
    get("shop/items") { call ->
        val left = quota(call.requireUser())["weekly_remaining"] as Int
        ok("items" to account.shopItems.map {
            linkedMapOf("id" to it.id, "name" to it.name, "desc" to it.desc, "icon" to it.icon, "price" to it.price,
                "badge" to it.badge, "disabled" to (left == 0), "disabled_text" to if (left == 0) "本周已达上限" else null)
        })
    }
    get("shop/quota") { call -> ok("quota" to quota(call.requireUser())) }
    post("shop/buy") { call ->
        val u = call.requireUser()
        val item = account.shopItems.firstOrNull { it.id == call.str("item_id") } ?: return@post fail("商品不存在")
        when {
            quota(u)["weekly_remaining"] == 0 -> fail("本周购买次数已用完")
            !charge(u, item.price, "兑换 ${item.name}") -> fail("积分不足")
            else -> {
                u.cloneQuota += item.quota
                account.purchases.getOrPut(u.id) { ArrayList() } += System.currentTimeMillis() to item.quota
                ok("quota" to quota(u), "message" to "兑换成功")
            }
        }
    }

    // ── invite ──
    fun inviteCode(u: User) = account.inviteCodes.getOrPut(u.id) {
        var c: String
        do { c = randomToken(3).uppercase() } while (account.inviteCodes.containsValue(c))
        c
    }
    get("invite/my") { call ->
        val u = call.requireUser()
        val code = inviteCode(u)
        ok("code" to code, "invite_count" to account.invitedBy.values.count { it == u.id }, "invite_link" to baseUrl + "invite?code=$code")
    }
    post("invite/bind") { call ->
        val u = call.requireUser()
        val code = call.str("invite_code")?.trim()?.uppercase() ?: ""
        val inviterId = account.inviteCodes.entries.firstOrNull { it.value == code }?.key
        when {
            account.invitedBy.containsKey(u.id) -> fail("你已绑定过邀请码")
            inviterId == null -> fail("邀请码不存在")
            inviterId == u.id -> fail("不能使用自己的邀请码")
            else -> {
                account.invitedBy[u.id] = inviterId
                val inviter = users.getValue(inviterId)
                when (account.invitedBy.values.count { it == inviterId }) {
                    1 -> grant(inviter, 10000, "邀请好友")
                    3 -> grant(inviter, 20000, "邀请 3 位好友")
                }
                grant(u, 1000, "填写邀请码")
                ok("message" to "绑定成功")
            }
        }
    }

    // ── check-in ──
    get("checkin/status") { call ->
        val u = call.requireUser()
        val days = account.checkins[u.id] ?: emptySet<String>()
        ok("checked_today" to (dayKey(Calendar.getInstance()) in days), "points" to u.points, "checkin_dates" to days.toList())
    }
    post("checkin") { call ->
        val u = call.requireUser()
        val days = account.checkins.getOrPut(u.id) { LinkedHashSet() }
        val c = Calendar.getInstance()
        if (!days.add(dayKey(c))) return@post fail("今天已经签到过了")
        var streak = 0
        while (dayKey(c) in days) { streak++; c.add(Calendar.DAY_OF_MONTH, -1) }
        val bonus = if (streak % 7 == 0) CHECKIN_STREAK_BONUS else 0
        grant(u, CHECKIN_POINTS + bonus, "每日签到")
        ok("points_added" to CHECKIN_POINTS, "bonus" to bonus, "balance" to u.points, "message" to "签到成功")
    }

    // ── creator center ──
    get("creator/center") { call ->
        val u = call.requireUser()
        val month = SimpleDateFormat("yyyy-MM").format(Date())
        val gifts = creator.gifts.filter { it.receiverId == u.id }
        val voices = square.voices.values.filter { it.ownerId == u.id }
        val earned = gifts.map { it.points to it.createdAt } + square.earnings.filter { it.ownerId == u.id }.map { it.amount to it.createdAt }
        val growth = earned.sumOf { it.first }
        val level = CREATOR_LEVELS.indexOfLast { growth >= it.first }
        ok("data" to linkedMapOf("fans" to social.follows.count { it.second == u.id }, "likes" to gifts.size,
            "total_usage" to voices.sumOf { it.usage }, "total_earned" to growth,
            "this_month" to earned.filter { it.second.startsWith(month) }.sumOf { it.first },
            "growth" to growth, "level" to level + 1, "level_name" to CREATOR_LEVELS[level].second,
            "next_level_growth" to CREATOR_LEVELS.getOrNull(level + 1)?.first,
            "voices" to voices.map { linkedMapOf("id" to it.id, "name" to it.name, "totalUsage" to it.usage, "status" to "approved", "level_info" to null) }))
    }
    get("creator/revenue") { call ->
        val u = call.requireUser()
        ok("data" to square.earnings.filter { it.ownerId == u.id }.reversed().map {
            linkedMapOf("id" to it.id, "voice_name" to it.voiceName, "sharer_earned" to it.amount, "created_at" to it.createdAt)
        })
    }

    // ── feedback ──
    post("feedback") { call ->
        val u = call.user
        val content = call.str("content")?.trim() ?: ""
        if (content.isEmpty()) return@post fail("请填写反馈内容")
        account.feedback += linkedMapOf("id" to nextId(), "user_id" to u?.id, "username" to (u?.username ?: ""), "email" to (u?.email ?: ""),
            "contact" to (call.str("contact") ?: ""), "content" to content, "created_at" to now())
        ok("message" to "感谢反馈")
    }
    post("feedback/ticket") { call ->
        val u = call.requireUser()
        val title = call.str("title")?.trim() ?: ""
        val content = call.str("content")?.trim() ?: ""
        when {
            title.length !in 2..100 -> fail("标题需为 2-100 字")
            content.length !in 5..2000 -> fail("内容需为 5-2000 字")
            else -> {
                val t = FeedbackTicketRow(nextId(), u.id, title, content)
                account.tickets[t.id] = t
                ok("ticket_id" to t.id, "message" to "工单已提交")
            }
        }
    }
    get("feedback/tickets") { call ->
        val u = call.requireUser()
        ok("tickets" to account.tickets.values.filter { it.userId == u.id }.reversed().map { ticketJson(it) })
    }
    get("feedback/ticket/{id}") { call ->
        val u = call.requireUser()
        val t = account.tickets[call.intParam("id")]?.takeIf { it.userId == u.id } ?: return@get fail("工单不存在")
        ok("ticket" to ticketJson(t), "replies" to ticketReplies(t.id))
    }
    post("feedback/ticket/{id}/reply") { call ->
        val u = call.requireUser()
        val t = account.tickets[call.intParam("id")]?.takeIf { it.userId == u.id } ?: return@post fail("工单不存在")
        val message = call.str("message")?.trim() ?: ""
        when {
            t.status == "closed" -> fail("工单已关闭")
            message.isEmpty() -> fail("请输入回复内容")
            else -> {
                account.replies += FeedbackReplyRow(nextId(), t.id, "user", message)
                t.updatedAt = now()
                ok("message" to "已回复")
            }
        }
    }
}
