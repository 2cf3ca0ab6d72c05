/*
 * A like callback: each call launches a coroutine in the given scope that sends the like in the
 * given direction, then reloads with the shared top-comment and sort states.
 */
package com.dratezo.tts.ui.community.comment

import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.model.MomentComment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Likes a comment or reply, then reloads.
 */
internal class LikeAction(
    private val scope: CoroutineScope,
    private val actions: CommentActions,
    private val momentId: Int,
    private val topComment: MutableState<MomentComment?>,
    private val sort: MutableState<String>
) : (MomentComment, CommentLikeDir) -> Unit {

    override fun invoke(c: MomentComment, dir: CommentLikeDir) {
        scope.launch {
            actions.like(momentId, c.id, dir)
            // Runs only after like returns, and is skipped if like throws.
            reload(scope, topComment, actions, momentId, sort)
        }
    }
}
