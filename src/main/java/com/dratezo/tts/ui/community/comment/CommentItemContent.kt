/*
 * Renders one row of the comment detail list in two forms: a top-level comment, and a reply row
 * taken by index from a list of DisplayRow entries. Both give CommentRow callbacks that only write
 * the tapped comment into shared MutableState targets for reply, delete, report and likers. Liking
 * goes through LikeHandler, which calls the like action and then reloads with the same topComment
 * and sort states. The reply form also animates showing and hiding, and offers an expand toggle
 * backed by expandedIds.
 */
package com.dratezo.tts.ui.community.comment

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dratezo.tts.data.model.MomentComment
import kotlinx.coroutines.CoroutineScope
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.Modifier

/**
 * Top-level form: neither isReply nor onOpenConversation is passed, so CommentRow uses its own
 * defaults for both.
 */
@Composable
internal fun LazyItemScope.CommentItemContent(
    top: MomentComment,
    replyTarget: MutableState<MomentComment?>,
    deleteTarget: MutableState<MomentComment?>,
    reportTarget: MutableState<MomentComment?>,
    likersComment: MutableState<MomentComment?>,
    onOpenUser: (Int) -> Unit,
    scope: CoroutineScope,
    actions: CommentActions,
    momentId: Int,
    topComment: MutableState<MomentComment?>,
    sort: MutableState<String>,
) {
        val comment = top
        val isAuthor = comment.isAuthor
        // Target setters are remembered per state; the like handler is rebuilt each composition.
        val onReply = remember(replyTarget) { SetReplyTarget(replyTarget) }
        // The sort state itself is handed over rather than its current value, so the handler holds
        // the live state and not a snapshot of the key.
        val onLike = LikeHandler(scope, actions, momentId, topComment, sort)
        val onDelete = remember(deleteTarget) { SetDeleteTarget(deleteTarget) }
        val onReport = remember(reportTarget) { SetReportTarget(reportTarget) }
        val onLikers = remember(likersComment) { SetLikersComment(likersComment) }
        CommentRow(
            c = comment,
            isSelf = isAuthor,
            onReply = onReply,
            onLike = onLike,
            onDelete = onDelete,
            onReport = onReport,
            onShowLikers = onLikers,
            onOpenUser = onOpenUser,
        )
}

/**
 * The `items { ... }` body of the comment detail list, extracted into a named invokable.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun LazyItemScope.CommentItemContent(
    items: List<DisplayRow>,
    index: Int,
    column: ColumnScope,
    replyTarget: MutableState<MomentComment?>,
    deleteTarget: MutableState<MomentComment?>,
    reportTarget: MutableState<MomentComment?>,
    likersComment: MutableState<MomentComment?>,
    onOpenUser: (Int) -> Unit,
    scope: CoroutineScope,
    actions: CommentActions,
    momentId: Int,
    topComment: MutableState<MomentComment?>,
    sort: MutableState<String>,
    expandedIds: MutableState<Set<Int>>,
) {
        // Throws IndexOutOfBoundsException if index falls outside items.
        val row = items[index]
        // When row.visible turns false, the row shrinks over 240 ms while fading out over 160 ms.
        // When it turns true, the row expands over 280 ms and fades in over 220 ms.
        column.AnimatedVisibility(
            visible = row.visible,
            modifier = Modifier.animateItemPlacement(),
            enter = expandVertically(tween(280)) + fadeIn(tween(220)),
            exit = shrinkVertically(tween(240)) + fadeOut(tween(160)),
        ) {
            // These are the same setters as in the top-level form, written inline. The
            // conversation toggle is offered only when the comment has at least one reply; a null
            // or empty replies list gives null.
            CommentRow(
                c = row.moment,
                isSelf = row.moment.isAuthor,
                isReply = true,
                onReply = remember(replyTarget) { { target: MomentComment -> replyTarget.value = target } },
                onLike = LikeHandler(scope, actions, momentId, topComment, sort),
                onDelete = remember(deleteTarget) { { target: MomentComment -> deleteTarget.value = target } },
                onReport = remember(reportTarget) { { target: MomentComment -> reportTarget.value = target } },
                onShowLikers = remember(likersComment) { { target: MomentComment -> likersComment.value = target } },
                onOpenUser = onOpenUser,
                onOpenConversation = if (!row.moment.replies.isNullOrEmpty())
                    ExpandToggle(row, expandedIds) else null,
            )
        }
}
