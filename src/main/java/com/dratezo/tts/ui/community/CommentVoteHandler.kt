/*
 * Turns a vote callback taking a comment and a CommentLikeDir into a coroutine call. Each call
 * starts commentVote in the given scope and passes it the moment id, the comment, the direction
 * and the shared sort, comment-list and loading states.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.MomentComment
import com.dratezo.tts.ui.community.comment.CommentActions
import com.dratezo.tts.ui.community.comment.CommentLikeDir
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CommentVoteHandler(
    private val scope: CoroutineScope,
    private val actions: CommentActions,
    private val momentId: Int,
    private val sortState: MutableState<String>,
    private val commentsState: MutableState<List<MomentComment>>,
    private val loadingState: MutableState<Boolean>
) : (MomentComment, CommentLikeDir) -> Unit {
    /**
     * Returns at once. The vote runs in the launched coroutine, so the UI caller never waits for
     * it.
     */
    override fun invoke(comment: MomentComment, dir: CommentLikeDir) {
        scope.launch {
            // The same scope is passed on, and commentsState goes in under the parameter name
            // items.
            commentVote(
                actions = actions,
                momentId = momentId,
                comment = comment,
                dir = dir,
                scope = scope,
                sortState = sortState,
                items = commentsState,
                loadingState = loadingState
            )
        }
    }
}
