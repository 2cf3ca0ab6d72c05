package com.dratezo.tts.ui.community.comment

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dratezo.tts.data.model.MomentComment
import kotlinx.coroutines.CoroutineScope

/**
 * Renders one top-level comment; every action except like and opening a user only writes the
 * chosen comment into its state.
 */
internal class CommentItemContent(
    private val top: MomentComment,
    private val replyTarget: MutableState<MomentComment?>,
    private val deleteTarget: MutableState<MomentComment?>,
    private val reportTarget: MutableState<MomentComment?>,
    private val likersComment: MutableState<MomentComment?>,
    private val onOpenUser: (Int) -> Unit,
    private val scope: CoroutineScope,
    private val actions: CommentActions,
    private val momentId: Int,
    private val topComment: MutableState<MomentComment?>,
    private val sort: MutableState<String>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        val comment = top
        val isAuthor = comment.isAuthor
        // Target setters are remembered per state; the like handler is rebuilt each composition.
        val onReply = remember(replyTarget) { SetReplyTarget(replyTarget) }
        // Each composition makes a new instance with default identity equality, so CommentRow gets
        // a changed onLike on every recomposition.
        val onLike = LikeHandler(scope, actions, momentId, topComment, sort)
        // A new setter is made only when a different MutableState object is passed in.
        val onDelete = remember(deleteTarget) { SetDeleteTarget(deleteTarget) }
        val onReport = remember(reportTarget) { SetReportTarget(reportTarget) }
        val onLikers = remember(likersComment) { SetLikersComment(likersComment) }
        CommentRow(
            comment = comment,
            isAuthor = isAuthor,
            onReply = onReply,
            onLike = onLike,
            onDelete = onDelete,
            onReport = onReport,
            onLikers = onLikers,
            onOpenUser = onOpenUser,
        )
    }
}
