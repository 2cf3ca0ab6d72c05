/*
 * Renders a reply tree as CommentRow entries, recursing through ReplyNode with direct replies at
 * depth 1 and passing every callback and isDark down unchanged. Replies deeper than maxDepth are
 * not drawn; instead the row at maxDepth that still has children gets an open-conversation action
 * which reports the top-level comment, not the reply itself.
 */
package com.dratezo.tts.ui.community.comment

import androidx.compose.runtime.Composable
import com.dratezo.tts.data.model.MomentComment

/**
 * 任意深度回复列表组件
 *
 * @param list  回复数组（可为 null）
 * @param maxDepth 最大递归深度，超过则"点开上一条展示"
 * @param top   顶级评论（超过最大深度时传给 onOpenConversation）
 * @param onReply    点击回复
 * @param onLike     点击赞/踩
 * @param onOpenUser 点击用户头像/昵称
 * @param onOpenConversation 点"点开上一条展示"时回调
 */
@Composable
fun CommentReplyList(
    list: List<MomentComment>?,
    top: MomentComment,
    maxDepth: Int = 3,
    onReply: (MomentComment) -> Unit,
    onLike: (MomentComment, CommentLikeDir) -> Unit,
    onOpenUser: (Int) -> Unit = {},
    onOpenConversation: (MomentComment) -> Unit = {},
    isDark: Boolean = false
) {
    // A null list renders nothing.
    list.orEmpty().forEach { r -> ReplyNode(r, 1, maxDepth, top, onReply, onLike, onOpenUser, onOpenConversation, isDark) }
}

@Composable
private fun ReplyNode(r: MomentComment, depth: Int, maxDepth: Int, top: MomentComment, onReply: (MomentComment) -> Unit, onLike: (MomentComment, CommentLikeDir) -> Unit, onOpenUser: (Int) -> Unit, onOpenConversation: (MomentComment) -> Unit, isDark: Boolean = false) {
    val hasReplies = !r.replies.isNullOrEmpty()
    val m = r.isAuthor
    // With maxDepth 3, a depth-3 reply with children gets the action; rows at depths 1 and 2 get
    // null and show their children below instead.
    val overMaxHasReplies = hasReplies && depth >= maxDepth
    CommentRow(r, isSelf = m, isReply = true, onReply = onReply, onLike = onLike,
        onOpenUser = onOpenUser, onOpenConversation = if (overMaxHasReplies) { { _ -> onOpenConversation(top) } } else null, isDark = isDark)
    // Stops recursion at maxDepth, so children of depth-maxDepth rows are reached only through the
    // open-conversation action.
    if (depth < maxDepth) {
        r.replies?.forEach {
            ReplyNode(it, depth + 1, maxDepth, top, onReply, onLike, onOpenUser, onOpenConversation, isDark)
        }
    }
}
