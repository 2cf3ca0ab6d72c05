/*
 * Removes one comment through CommentActions and then refreshes the shared comment list state,
 * handing load a NotifyCountChanged so the caller learns the refreshed total.
 */
package com.dratezo.tts.ui.community.comment

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.data.model.MomentComment

import kotlinx.coroutines.CoroutineScope

/**
 * 删除评论：接口完成 → 清空 deleteTarget → 重新加载列表，
 * 加载完成后把当前总数通知外层。
 */
suspend fun deleteCommentAndReload(actions: CommentActions, moment: Moment, dt: MomentComment, deleteTarget: MutableState<MomentComment?>, onCountChanged: (Int) -> Unit, total: MutableIntState, scope: CoroutineScope, page: MutableIntState, loading: MutableState<Boolean>, sort: MutableState<String>, comments: MutableState<List<MomentComment>>) {
    // If delete throws, the function exits here, so deleteTarget stays set and no reload runs.
    actions.delete(moment.id, dt.id)
    deleteTarget.value = null
    load(scope, actions, moment, page, loading, sort, comments, total, prepend = true, notifyCountChanged = NotifyCountChanged(onCountChanged, total))
}
