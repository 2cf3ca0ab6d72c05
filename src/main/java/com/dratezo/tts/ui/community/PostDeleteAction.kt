/*
 * Bundles the delete call with its dismiss and change callbacks into one no-argument handler.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.CommunityPost
import com.dratezo.tts.data.repository.CommunityRepository
import kotlinx.coroutines.CoroutineScope

/** 删除作品，并把关闭与刷新回调一并交出。 */
private class PostDeleteAction(
    private val scope: CoroutineScope,
    private val repo: CommunityRepository,
    private val onDismiss: () -> Unit,
    private val onChanged: () -> Unit,
    private val post: MutableState<CommunityPost?>,
) : () -> Unit {
    /**
     * Neither onDismiss nor onChanged is called here; whether and when they run is up to
     * deletePost.
     */
    override fun invoke() {
        deletePost(scope, repo, onDismiss, onChanged, post)
    }
}
