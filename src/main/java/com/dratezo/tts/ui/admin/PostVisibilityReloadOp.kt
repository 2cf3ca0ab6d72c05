/*
 * Adapts a fixed set of post page state holders and a coroutine scope into a no-argument callback,
 * so code that only accepts a plain () -> Unit can trigger a reload of the post list.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.AdminCommunityPost
import com.dratezo.tts.data.repository.CommunityAdminRepository
import kotlinx.coroutines.CoroutineScope

/** 修改帖子显示/隐藏状态后，重新加载帖子列表。 */
class PostVisibilityReloadOp(
    private val scope: CoroutineScope,
    private val repository: CommunityAdminRepository,
    private val postLoading: MutableState<Boolean>,
    private val msg: MutableState<String>,
    private val postPage: MutableIntState,
    private val postStatus: MutableState<String>,
    private val posts: MutableState<List<AdminCommunityPost>>,
    private val postTotal: MutableIntState,
) : () -> Unit {
    /**
     * Each call passes the same captured objects to loadPosts, in that function's parameter order.
     */
    override fun invoke() = loadPosts(scope, repository, postLoading, msg, postPage, postStatus, posts, postTotal)
}
