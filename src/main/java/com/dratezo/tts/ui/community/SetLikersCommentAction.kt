/*
 * Records which comment's likers should be shown, in shared state.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.CommunityComment

private class SetLikersCommentAction(private val likersComment: MutableState<CommunityComment?>) : (CommunityComment) -> Unit {
    /**
     * Replaces any comment stored before; only the most recent choice is kept, and clearing is
     * done elsewhere.
     */
    override fun invoke(comment: CommunityComment) { likersComment.value = comment }
}
