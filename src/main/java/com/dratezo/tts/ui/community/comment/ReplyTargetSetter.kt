/*
 * A (MomentComment) -> Unit callback that overwrites the shared reply-target state with each
 * comment passed in.
 */
package com.dratezo.tts.ui.community.comment

import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.model.MomentComment

/** Sets the reply target. */
internal class ReplyTargetSetter(
    private val replyTarget: MutableState<MomentComment?>
) : (MomentComment) -> Unit {
    override fun invoke(c: MomentComment) {
        replyTarget.value = c
    }
}
