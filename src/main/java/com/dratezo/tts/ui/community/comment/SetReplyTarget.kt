/*
 * Callback that stores the passed comment in the reply-target state, replacing any earlier value,
 * and does nothing else.
 */
package com.dratezo.tts.ui.community.comment

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.MomentComment

internal class SetReplyTarget(
    private val replyTarget: MutableState<MomentComment?>,
) : (MomentComment) -> Unit {
    override fun invoke(it: MomentComment) {
        replyTarget.value = it
    }
}
