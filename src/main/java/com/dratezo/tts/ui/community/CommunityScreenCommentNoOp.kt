/*
 * A stateless function object that takes a moment and a comment and does nothing.
 */
package com.dratezo.tts.ui.community

import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.data.model.MomentComment

private object CommunityScreenCommentNoOp : (Moment, MomentComment) -> Unit {
    override fun invoke(moment: Moment, comment: MomentComment) {}
}
