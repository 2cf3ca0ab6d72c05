/*
 * Likes or unlikes one comment of a moment, then refreshes the comment thread.
 */
package com.dratezo.tts.ui.community.comment

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.MomentComment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LikeHandler(
    private val scope: CoroutineScope,
    private val actions: CommentActions,
    private val momentId: Int,
    private val topComment: MutableState<MomentComment?>,
    private val sort: MutableState<String>,
) : (MomentComment, CommentLikeDir) -> Unit {
    override fun invoke(c: MomentComment, d: CommentLikeDir) {
        // Each call launches its own coroutine, so repeated taps can run at the same time.
        scope.launch {
            actions.like(momentId, c.id, d)
            // Runs only after like returns; if like throws, the reload is skipped.
            reload(scope, topComment, actions, momentId, sort)
        }
    }
}
