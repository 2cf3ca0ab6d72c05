/*
 * Connects the hide/show control for one post. Invoking it pairs a SetPostVisibility request with
 * a PostVisibilityReloadOp that shares this op's scope, repository and screen state, then gives
 * both to runOp along with msg.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.AdminCommunityPost
import com.dratezo.tts.data.repository.CommunityAdminRepository
import kotlinx.coroutines.CoroutineScope

/** 切换帖子隐藏/显示状态，并传入重载列表的回调。 */
class TogglePostVisibilityOp(
    private val scope: CoroutineScope,
    private val repository: CommunityAdminRepository,
    private val postLoading: MutableState<Boolean>,
    private val msg: MutableState<String>,
    private val postPage: MutableIntState,
    private val postStatus: MutableState<String>,
    private val posts: MutableState<List<AdminCommunityPost>>,
    private val postTotal: MutableIntState,
    private val post: AdminCommunityPost,
) : () -> Unit {
    override fun invoke() {
        // The target status is derived from the captured post, so a post whose status is "hidden"
        // is requested as "visible".
        runOp(scope, msg, PostVisibilityReloadOp(
            scope, repository, postLoading, msg, postPage, postStatus, posts, postTotal,
        ), SetPostVisibility(repository, post))
    }
}
