/*
 * Reports a comment with the given reason, then clears the report target, but only if the
 * repository call returns without throwing.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.CommunityComment
import com.dratezo.tts.data.repository.CommunityRepository

internal suspend fun reportPostCommentAction(
    repo: CommunityRepository,
    rt: CommunityComment,
    reason: String,
    reportTarget: MutableState<CommunityComment?>
) {
    repo.reportPostComment(rt.id, reason)
    reportTarget.value = null
}
