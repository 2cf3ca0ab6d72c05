/*
 * Toggles a post's featured flag. runOp is given the repository call as its operation and a lambda
 * that reloads the post list with the current page and status filter. The new value comes from the
 * post captured when the action was built.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.AdminCommunityPost
import com.dratezo.tts.data.repository.CommunityAdminRepository
import kotlinx.coroutines.CoroutineScope

internal class FeaturePostAction(
    private val scope: CoroutineScope,
    private val repo: CommunityAdminRepository,
    private val postLoading: MutableState<Boolean>,
    private val msg: MutableState<String>,
    private val postPage: MutableIntState,
    private val postStatus: MutableState<String>,
    private val posts: MutableState<List<AdminCommunityPost>>,
    private val postTotal: MutableIntState,
    private val post: AdminCommunityPost
) : () -> Unit {
    override fun invoke() {
        runOp(scope, msg, { loadPosts(scope, repo, postLoading, msg, postPage, postStatus, posts, postTotal) }) {
            // isFeatured is an Int, and only 1 counts as featured: 1 sends false, while 0 or any
            // other value sends true.
            repo.setPostStatus(post.id, mapOf("is_featured" to (post.isFeatured != 1)))
        }
    }
}
