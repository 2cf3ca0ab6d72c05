/*
 * Draws one entry of the comment list: the top-level comment row and then its replies. Both parts
 * share one reply action, which stores the tapped comment in replyTarget. Each part gets its own
 * vote handler, built from the shared scope, moment id and states. Delete and report reach only
 * the top row and do nothing unless the caller supplies them.
 */
package com.dratezo.tts.ui.community

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dratezo.tts.data.model.MomentComment
import com.dratezo.tts.ui.community.comment.CommentActions
import com.dratezo.tts.ui.community.comment.CommentReplyList
import com.dratezo.tts.ui.community.comment.CommentRow
import kotlinx.coroutines.CoroutineScope

/**
 * 评论列表中的单条评论：评论本身及其回复列表。
 * 点击回复时把该评论设为回复目标，点赞/踩交给 [CommentVoteHandler]。
 */
@Composable
internal fun LazyItemScope.CommentItemContent(
    items: List<MomentComment>,
    index: Int,
    replyTarget: MutableState<MomentComment?>,
    onOpenUser: (Int) -> Unit,
    onOpenConversation: (MomentComment) -> Unit,
    scope: CoroutineScope,
    actions: CommentActions,
    momentId: Int,
    sortState: MutableState<String>,
    commentsState: MutableState<List<MomentComment>>,
    loadingState: MutableState<Boolean>,
    onDelete: (MomentComment) -> Unit = {},
    onReport: (MomentComment) -> Unit = {},
) {
    // The entry is read by position, so index must be valid for items.
    val comment = items[index]
    // remember keyed on replyTarget keeps the same reply lambda across recompositions until a
    // different state object is passed.
    CommentRow(
        comment,
        comment.isAuthor,
        onReply = remember(replyTarget) { { c: MomentComment -> replyTarget.value = c } },
        onLike = CommentVoteHandler(scope, actions, momentId, sortState, commentsState, loadingState),
        onDelete = onDelete,
        onReport = onReport,
        onOpenUser = onOpenUser
    )
    // Replies get the parent comment as context and have no delete or report actions here.
    CommentReplyList(
        comment.replies,
        comment,
        onReply = remember(replyTarget) { { c: MomentComment -> replyTarget.value = c } },
        onLike = CommentVoteHandler(scope, actions, momentId, sortState, commentsState, loadingState),
        onOpenUser = onOpenUser,
        onOpenConversation = onOpenConversation
    )
}
