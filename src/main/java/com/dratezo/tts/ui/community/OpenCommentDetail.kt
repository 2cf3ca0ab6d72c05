/*
 * Adapts a two-argument comment-detail callback into a one-argument handler by binding a moment,
 * so each comment passed in is forwarded with that moment.
 */
package com.dratezo.tts.ui.community

import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.data.model.MomentComment

private class OpenCommentDetail(private val onOpenCommentDetail: (Moment, MomentComment) -> Unit, private val m: Moment) : (MomentComment) -> Unit {
    override fun invoke(top: MomentComment) {
        onOpenCommentDetail(m, top)
    }
}
