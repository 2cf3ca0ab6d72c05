/*
 * Binds a comment-like handler to the screen's shared paging and comment state, so a list row only
 * has to pass the clicked comment.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.CommunityComment
import com.dratezo.tts.data.model.CommunityPost
import com.dratezo.tts.data.repository.CommunityRepository
import kotlinx.coroutines.CoroutineScope

internal class CommentLikeAction(
    private val scope: CoroutineScope,
    private val repo: CommunityRepository,
    private val page: MutableIntState,
    private val post: MutableState<CommunityPost?>,
    private val comments: MutableState<List<CommunityComment>>,
    private val total: MutableIntState,
) : (CommunityComment) -> Unit {
    /**
     * page and total are both MutableIntState and go by position, so swapping them would still
     * compile; keep the order commentLike expects.
     */
    override fun invoke(comment: CommunityComment) {
        commentLike(scope, repo, page, post, comments, total, comment)
    }
}
