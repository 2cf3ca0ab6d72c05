/*
 * Turns a notification into one navigation action. It infers a target kind from targetType or the
 * type string, then takes ids from the momentId/targetId fields or from "#digits" in the content.
 * In each branch it writes the chosen ids into a shared target holder before calling the matching
 * callback. Anything it cannot resolve goes to onNoTarget.
 */
package com.dratezo.tts.ui.social

import com.dratezo.tts.data.model.NotificationItem
import com.dratezo.tts.ui.admin.AdminTarget
import com.dratezo.tts.ui.community.MomentDetailTarget
import com.dratezo.tts.ui.community.comment.CommentDetailTarget

/**
 * 通知「跳吧」路由 —— 按 targetType/targetId 直接跳转。
 *
 * 只做轻量"类型推断"（只看 type），数字优先用通知自带的 targetId/momentId，
 * 没有时再从正文里解析；拿不到跳转数据的交给 onNoTarget。
 *
 * 跳转动作由各 Screen 传入回调（避免依赖 NavController 类型）。
 */
object NotificationRouter {

    /** 管理类通知 type → 后台 tab 编号 */
    private val ADMIN_TABS: Map<String, Int> = mapOf(
        "admin_share_review" to 9,
        "admin_feedback"     to 4,
        "admin_report"       to 14,
    )

    /** 从通知解析类型（已有 targetType 优先；否则由 type 推断）。**不反查 id**。 */
    private fun inferType(n: NotificationItem): String {
        // A non-blank targetType is returned as is, even when route has no branch for it; such
        // values end in onNoTarget.
        if (n.targetType.isNotBlank()) return n.targetType
        val t = n.type
        return when {
            t in ADMIN_TABS -> t
            // Checks run top to bottom, so a type such as "reply_like" becomes "comment", not
            // "moment".
            t.contains("comment") || t.contains("reply") || (t.contains("community") && t.contains("comment")) -> "comment"
            t.contains("like") || t.contains("coin") || t.contains("favorite") || t.contains("repost") || t.contains("moment") -> "moment"
            // Only the exact string "follow" maps to user, while any type starting with "dm" maps
            // to dm.
            t == "follow"    -> "user"
            t.startsWith("dm") -> "dm"
            else -> ""  // 无法推断
        }
    }

    /** 内容里 `<key> #id` 的数字，找不到则取第一个 `#id`；拿不到返回 0 */
    private fun firstNum(text: String, key: String): Int {
        // For content "评论 #12 动态 #34", key "动态" gives 34 and key "评论" gives 12; without the key
        // the first "#n" wins.
        val m = Regex("$key #(\\d+)").find(text) ?: Regex("#(\\d+)").find(text)
        // A number too large for Int makes toIntOrNull return null, so the result is 0, which
        // route treats as missing.
        return m?.groupValues?.get(1)?.toIntOrNull() ?: 0
    }

    /**
     * 按通知类型跳转。id 优先用 targetId/momentId，否则从正文解析，仍拿不到则 onNoTarget：
     *   onReplyMoment(动态id, 评论id)  comment → 评论详情
     *   onOpenMoment(动态id)           moment  → 动态详情
     *   onOpenUser(用户id)             user    → 用户主页
     *   onOpenDm(userId, convId)       dm      → 私信会话
     *   onOpenAdmin(tab)               admin_* → 后台对应 tab
     *   onNoTarget(n)                  无法解析
     */
    fun route(
        n: NotificationItem,
        onReplyMoment: (Int, Int) -> Unit,
        onOpenMoment: (Int) -> Unit,
        onOpenUser: (Int) -> Unit,
        onOpenDm: (Int, Int) -> Unit,
        onNoTarget: (NotificationItem) -> Unit,
        onOpenAdmin: (Int) -> Unit = {},
    ) {
        val type = inferType(n)
        // Both ids are resolved for every type, and values of 0 or below count as absent; only the
        // comment and moment branches read them.
        val mid = if (n.momentId > 0) n.momentId else firstNum(n.content, "动态")
        val cid = if (n.targetId > 0) n.targetId else firstNum(n.content, "评论")

        // 管理类通知：记下目标 tab 后回调
        ADMIN_TABS[type]?.let { code ->
            AdminTarget.set(code)
            // The return skips the type switch, so admin types never reach onNoTarget.
            onOpenAdmin(code); return
        }
        when (type) {
            "comment" -> when {
                mid > 0 && cid > 0 -> {
                    CommentDetailTarget.set(mid, cid)
                    onReplyMoment(mid, cid)
                }
                // With a moment id but no comment id, the comment falls back to opening the moment
                // itself.
                mid > 0 -> {
                    MomentDetailTarget.momentId = mid; onOpenMoment(mid)
                }
                else -> onNoTarget(n)
            }
            "moment" -> if (mid > 0) {
                MomentDetailTarget.momentId = mid; onOpenMoment(mid)
            } else onNoTarget(n)
            "user" -> {
                // The user id comes only from the fields, targetId first and then momentId, and is
                // never parsed from the content.
                val u = when { n.targetId > 0 -> n.targetId; n.momentId > 0 -> n.momentId; else -> 0 }
                if (u > 0) { SocialNavTarget.profileUserId = u; onOpenUser(u) } else onNoTarget(n)
            }
            "dm" -> if (n.targetId > 0) {
                SocialNavTarget.dmConvId = n.targetId
                // The user id is cleared so a value from an earlier call is not left next to this
                // conversation id.
                SocialNavTarget.dmUserId = 0
                onOpenDm(0, n.targetId)                      // userId=0：按会话 id 打开
            } else onNoTarget(n)
            else -> onNoTarget(n)
        }
    }
}
