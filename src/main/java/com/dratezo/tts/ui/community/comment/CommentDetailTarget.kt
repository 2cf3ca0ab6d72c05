package com.dratezo.tts.ui.community.comment

import com.dratezo.tts.data.model.MomentComment

// Process-wide holder for the comment thread a detail page should show:
// the moment id, the comment id and, optionally, the comment itself.
object CommentDetailTarget {
    /**
     * Zero is the value clear() restores.
     */
    var momentId: Int = 0
    var commentId: Int = 0
    // Plain mutable holder, not Compose state.
    var comment: MomentComment? = null

    /**
     * Leaving out comment resets it to null, so an old comment never carries over.
     */
    fun set(momentId: Int, commentId: Int, comment: MomentComment? = null) {
        this.momentId = momentId
        this.commentId = commentId
        this.comment = comment
    }

    fun clear() { momentId = 0; commentId = 0; comment = null }
}
