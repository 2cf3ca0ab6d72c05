/*
 * Pure helpers that turn a MomentComment and its reply tree into display values: reply counts, a
 * preview reply, a pre-order list of all nested replies, shortened text, badge labels and time
 * text, with no shared state.
 */
package com.dratezo.tts.ui.community.comment

import com.dratezo.tts.data.model.MomentComment
import com.dratezo.tts.ui.community.timeText

/** 评论格式化辅助函数 */

const val REPLY_PAGE_SIZE = 10

/** 直接回复数（不含嵌套） */
fun replyCount(c: MomentComment): Int = c.replies?.size ?: 0

/** 预览回复：第一条直接回复 */
fun replyPreview(c: MomentComment): MomentComment? = c.replies?.firstOrNull()

/** 用「点赞降序、id 降序」的比较器取排在最前的元素 */
fun pickPreviewReply(flat: List<MomentComment>): MomentComment? =
    flat.minWithOrNull(compareByDescending<MomentComment> { it.likeCount }.thenByDescending { it.id })

/** 先序递归收集所有嵌套回复 */
fun flattenReplies(c: MomentComment): List<MomentComment> = buildList {
    // Each child is added before its own replies, so A with replies [B with [C], D] yields B, C,
    // D; the root itself is left out.
    fun walk(x: MomentComment) { x.replies?.forEach { add(it); walk(it) } }
    walk(c)
}

/** 截取评论文本，超过 10 字加「…」 */
fun truncateText10(content: String?): String {
    val text = content.orEmpty()
    // "abcdefghijk" (11 chars) becomes "abcdefghij…"; exactly 10 chars stay unchanged.
    return if (text.length > 10) text.take(10) + "…" else text
}

/** 徽章文本转换 */
fun badgeText(b: String?): String = when {
    b == null -> ""
    // "vip_3" becomes "LV3"; other unmatched badges pass through as is.
    b.startsWith("vip_") -> "LV" + b.removePrefix("vip_")
    b == "super_admin" -> "站长"
    b == "admin" -> "管理员"
    else -> b
}

/** 评论时间文本（从社区模块复用） */
fun commentTimeText(ts: String): String = timeText(ts)
