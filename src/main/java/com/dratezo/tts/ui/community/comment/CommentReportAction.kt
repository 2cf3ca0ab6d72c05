/*
 * Reports a comment with a reason via CommentActions, then clears the report-target state.
 */
package com.dratezo.tts.ui.community.comment

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.MomentComment
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.confirmReport(
    actions: CommentActions, momentId: Int,
    rt: MomentComment, reason: String, reportTarget: MutableState<MomentComment?>,
) {
    actions.report(momentId, rt.id, reason)
    // Skipped if report throws, leaving the target set.
    reportTarget.value = null
}
