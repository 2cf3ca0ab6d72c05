/*
 * Maps a comment to its id; if used as a lazy-list key, ids must be unique among the listed
 * comments.
 */
package com.dratezo.tts.ui.community

import com.dratezo.tts.data.model.CommunityComment

private object CommentKeySelector : (CommunityComment) -> Any {
    override fun invoke(comment: CommunityComment): Any = comment.id
}
