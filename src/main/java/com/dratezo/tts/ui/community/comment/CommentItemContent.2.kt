package com.dratezo.tts.ui.community.comment

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.dratezo.tts.data.model.MomentComment
import kotlinx.coroutines.CoroutineScope

/**
 * The `items { ... }` body of the comment detail list, extracted into a named invokable.
 */
internal class CommentItemContent(
    private val items: List<DisplayRow>,
    private val column: ColumnScope,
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
    private val expandedIds: MutableState<Set<Int>>,
) {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index past the end of items throws.
        val row = items[index]
        // Hidden rows stay in the list and animate out. Each fade is shorter than its size change:
        // 220 ms fade inside a 280 ms expand, 160 ms fade inside a 240 ms shrink.
        column.AnimatedVisibility(
            visible = row.visible,
            modifier = with(scope) { Modifier.animateItemPlacement() },
            enter = expandVertically(tween(280)) + fadeIn(tween(220)),
            exit = shrinkVertically(tween(240)) + fadeOut(tween(160)),
        ) {
            CommentRow(
                comment = row.moment,
                isAuthor = row.moment.isAuthor,
                subtle = true,
                onReply = remember(replyTarget) { { target: MomentComment -> replyTarget.value = target } },
                onLike = likeHandler(this@CommentItemContent.scope, actions, momentId, topComment, sort),
                onDelete = remember(deleteTarget) { { target: MomentComment -> deleteTarget.value = target } },
                onReport = remember(reportTarget) { { target: MomentComment -> reportTarget.value = target } },
                onLikers = remember(likersComment) { { target: MomentComment -> likersComment.value = target } },
                onOpenUser = onOpenUser,
                onExpandReplies = if (!row.moment.replies.isNullOrEmpty())
                    expandHandler(row, expandedIds) else null,
            )
        }
    }
}
