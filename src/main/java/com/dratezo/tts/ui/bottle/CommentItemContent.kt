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
internal class CommentItemContent(
  private val items: List<MomentComment>,
  private val replyTarget: MutableState<MomentComment?>,
  private val onOpenUser: (Long) -> Unit,
  private val scope: CoroutineScope,
  private val actions: CommentActions,
  private val momentId: Int,
  private val sort: MutableState<String>,
  private val comments: MutableState<List<MomentComment>>,
  private val loading: MutableState<Boolean>,
) {
  @Composable
  operator fun LazyItemScope.invoke(index: Int) {
    // index must be a valid position in items, or the lookup throws.
    val c = items[index]
    val isAuthor = c.isAuthor
    CommentRow(
      comment = c,
      isAuthor = isAuthor,
      onReply = { replyTarget.value = it },
      onLike = { comment, dir ->
        scope.launch {
          actions.like(momentId, comment.id, dir)
          // Runs only after like returns in the same coroutine, so reloading follows the vote
          // instead of racing it.
          reload(scope, actions, momentId, sort, comments, loading)
        }
      },
      onOpenUser = onOpenUser,
      compact = true,
    )
    // Replies share the parent row's reply and like handlers, so liking a reply also reloads the
    // whole comment list.
    CollapsedReplySection(
      parent = c,
      onReply = { replyTarget.value = it },
      onLike = { comment, dir ->
        scope.launch {
          actions.like(momentId, comment.id, dir)
          reload(scope, actions, momentId, sort, comments, loading)
        }
      },
      onOpenUser = onOpenUser,
      compact = true,
    )
  }
}
