/*
 * Builds the comment section of a lazy list from shared Compose state. It adds a placeholder row
 * when no comments exist, then one row per comment, then a load-more row while fewer comments are
 * held than the total. Row callbacks only write the chosen comment into the matching target state,
 * leaving the reply, delete, report and likers handling to whoever observes those states. Liking
 * and loading more share the same page, post, comments and total state.
 */
package com.dratezo.tts.ui.community

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.model.CommunityComment
import com.dratezo.tts.data.model.CommunityPost
import com.dratezo.tts.data.repository.CommunityRepository
import kotlinx.coroutines.CoroutineScope

internal class CommentListBuilder(
    private val comments: MutableState<List<CommunityComment>>,
    private val myId: Int,
    private val replyTarget: MutableState<CommunityComment?>,
    private val deleteTarget: MutableState<CommunityComment?>,
    private val reportTarget: MutableState<CommunityComment?>,
    private val likersComment: MutableState<CommunityComment?>,
    private val scope: CoroutineScope,
    private val repo: CommunityRepository,
    private val page: MutableIntState,
    private val post: MutableState<CommunityPost?>,
    private val total: MutableIntState
) : (LazyListScope) -> Unit {

    override fun invoke(lazyListScope: LazyListScope) {
        if (comments.value.isEmpty()) {
            lazyListScope.item {
                Text(text = "还没有评论，来抢占第一条评论吧", color = androidx.compose.material3.MaterialTheme.colorScheme.outline, fontSize = 13.sp)
            }
        }
        // Both the key lambda and the item content index into this snapshot, so they stay
        // consistent even if comments.value is later replaced.
        val currentComments = comments.value
        // Keys are comment ids, so each id must be unique in the list because Compose rejects
        // duplicate keys; stable keys keep row state attached to the right comment when the list
        // changes.
        lazyListScope.items(currentComments.size, key = { currentComments[it].id }) { index ->
            val comment = currentComments[index]
            PostCommentRow(
                c = comment,
                isSelf = comment.userId == myId,
                onLike = CommentLikeAction(scope, repo, page, post, comments, total),
                onReply = remember(replyTarget) { { c: CommunityComment -> replyTarget.value = c } },
                onDelete = remember(deleteTarget) { { c: CommunityComment -> deleteTarget.value = c } },
                onReport = remember(reportTarget) { { c: CommunityComment -> reportTarget.value = c } },
                onShowLikers = remember(likersComment) { { c: CommunityComment -> likersComment.value = c } },
            )
        }
        // Show a "load more" row while not all comments have been fetched
        if (comments.value.size < total.intValue) {
            // Example: with 20 comments loaded and a total of 45, this row appears, and it goes
            // away once the loaded count reaches 45.
            lazyListScope.item { LazyLoadMoreItem(scope, repo, page, post, comments, total)(this) }
        }
    }
}
