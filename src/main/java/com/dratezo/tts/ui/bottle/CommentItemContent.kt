/*
 * Renders one bottle comment as a dark-themed row followed by its collapsed reply section, both
 * using the same reply and like handling. Replying sets the shared replyTarget state; liking
 * launches in the given scope, sends the like, then calls reload with the current sort, comments
 * and loading states.
 */
package com.dratezo.tts.ui.bottle

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.MomentComment
import com.dratezo.tts.ui.community.comment.CollapsedReplySection
import com.dratezo.tts.ui.community.comment.CommentActions
import com.dratezo.tts.ui.community.comment.CommentRow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 漂流瓶评论列表项：评论行及其折叠的回复区；点赞后重新加载评论。 */
@Composable
internal fun LazyItemScope.CommentItem(
  comment: MomentComment,
  replyTarget: MutableState<MomentComment?>,
  onOpenUser: (Int) -> Unit,
  scope: CoroutineScope,
  actions: CommentActions,
  momentId: Int,
  currentSort: MutableState<String>,
  comments: MutableState<List<MomentComment>>,
  loading: MutableState<Boolean>,
  onOpenConversation: (MomentComment) -> Unit,
) {
    val c = comment
    // Passes the state holder itself, not its value, so reload receives the holder.
    val sort = currentSort
    val isAuthor = c.isAuthor
    CommentRow(
      c = c,
      isSelf = isAuthor,
      onReply = { replyTarget.value = it },
      onLike = { comment, dir ->
        scope.launch {
          actions.like(momentId, comment.id, dir)
          // Runs only after like returns in the same coroutine; if like throws, reload is skipped.
          reload(scope, actions, momentId, sort, comments, loading)
        }
      },
      onOpenUser = onOpenUser,
      onOpenConversation = onOpenConversation,
      isDark = true,
    )
    CollapsedReplySection(
      top = c,
      onReply = { replyTarget.value = it },
      onLike = { comment, dir ->
        scope.launch {
          actions.like(momentId, comment.id, dir)
          reload(scope, actions, momentId, sort, comments, loading)
        }
      },
      onOpenUser = onOpenUser,
      isDark = true,
    )
  }
