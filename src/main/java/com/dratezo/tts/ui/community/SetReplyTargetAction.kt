/*
 * Sets the comment being replied to, which ReplyLabel then names.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.CommunityComment

private class SetReplyTargetAction(private val replyTarget: MutableState<CommunityComment?>) : (CommunityComment) -> Unit {
    /**
     * A later call replaces the earlier target; ClearReplyAction is what sets it back to null.
     */
    override fun invoke(comment: CommunityComment) { replyTarget.value = comment }
}
