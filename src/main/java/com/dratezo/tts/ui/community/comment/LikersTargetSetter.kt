/*
 * A (MomentComment) -> Unit callback that writes each comment it receives into the shared state
 * naming whose likers to show.
 */
package com.dratezo.tts.ui.community.comment

import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.model.MomentComment

/** Sets the comment whose likers are shown. */
internal class LikersTargetSetter(
    private val likersComment: MutableState<MomentComment?>
) : (MomentComment) -> Unit {
    override fun invoke(c: MomentComment) {
        likersComment.value = c
    }
}
