/*
 * Files a report on one comment with a reason, then resets the report target and reason; unlike
 * delete and like, no reload follows.
 */
package com.dratezo.tts.ui.community.comment

import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.data.model.MomentComment

/**
 * 举报评论：接口完成后清空 reportTarget / reportReason。
 */
suspend fun reportCommentAndReset(actions: CommentActions, moment: Moment, rt: MomentComment, reason: String, reportTarget: MutableState<MomentComment?>, reportReason: MutableState<String>) {
    // If report throws, the reset lines never run, so the target and reason stay filled.
    actions.report(moment.id, rt.id, reason)
    reportTarget.value = null
    reportReason.value = ""
}
