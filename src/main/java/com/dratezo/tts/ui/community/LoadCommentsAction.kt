/*
 * Wraps load as a no-argument click handler bound to the shared comment paging state.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.CommunityComment
import com.dratezo.tts.data.model.CommunityPost
import com.dratezo.tts.data.repository.CommunityRepository
import kotlinx.coroutines.CoroutineScope

/** 点“查看更多评论”时加载评论。 */
internal class LoadCommentsAction(
    private val scope: CoroutineScope,
    private val repo: CommunityRepository,
    private val page: MutableIntState,
    private val post: MutableState<CommunityPost?>,
    private val comments: MutableState<List<CommunityComment>>,
    private val total: MutableIntState,
) : () -> Unit {
    /**
     * page and total share the type MutableIntState, so only their position keeps the page number
     * and the total count from being mixed up.
     */
    override fun invoke() {
        load(scope, repo, page, post, comments, total, false)
    }
}
