/*
 * Clears the shared reply target, which returns ReplyLabel to its default text and ends replying
 * to a specific comment.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.CommunityComment

private class ClearReplyAction(private val replyTarget: MutableState<CommunityComment?>) : () -> Unit {
    override fun invoke() { replyTarget.value = null }
}
