/*
 * Binds post liking to a scope, a repository and the current post state.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.CommunityPost
import com.dratezo.tts.data.repository.CommunityRepository
import kotlinx.coroutines.CoroutineScope

/** 详情里点赞。 */
private class PostLikeAction(
    private val scope: CoroutineScope,
    private val repo: CommunityRepository,
    private val post: MutableState<CommunityPost?>,
) : () -> Unit {
    override fun invoke() {
        // The post is handed over as its state holder, so postLike can read the value at call time
        // rather than a copy taken here.
        postLike(scope, repo, post)
    }
}
