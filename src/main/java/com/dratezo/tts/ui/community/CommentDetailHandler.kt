/*
 * Forwards a moment and one of its comments unchanged to the wrapped callback, as a named function
 * class.
 */
package com.dratezo.tts.ui.community

import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.data.model.MomentComment

internal class CommentDetailHandler(
    private val onOpenCommentDetail: (Moment, MomentComment) -> Unit,
) : (Moment, MomentComment) -> Unit {
    override fun invoke(moment: Moment, top: MomentComment) {
        onOpenCommentDetail(moment, top)
    }
}
