/*
 * Sends a like in the given direction and then refreshes the shared comment list so the change
 * shows up.
 */
package com.dratezo.tts.ui.community.comment

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.data.model.MomentComment

import kotlinx.coroutines.CoroutineScope

/** 点赞评论：接口完成后重新加载列表。 */
suspend fun likeCommentAndReload(actions: CommentActions, moment: Moment, cc: MomentComment, dir: CommentLikeDir, scope: CoroutineScope, page: MutableIntState, loading: MutableState<Boolean>, sort: MutableState<String>, comments: MutableState<List<MomentComment>>, total: MutableIntState) {
    actions.like(moment.id, cc.id, dir)
    // Unlike the delete path, no notifyCountChanged is passed, so the caller's count callback is
    // not invoked after this reload.
    load(scope, actions, moment, page, loading, sort, comments, total, prepend = true)
}
