/*
 * Wires a delete control to the admin post list. Invoking it builds a deletion request for one
 * post and a reload callback that share the same Compose state, then hands both to runOp.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.AdminCommunityPost
import com.dratezo.tts.data.repository.CommunityAdminRepository
import kotlinx.coroutines.CoroutineScope

/** 删除某个帖子后刷新帖子列表。 */
class DeletePostOp(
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
        // The reload op gets this op's own scope and state holders, so both refer to one screen's
        // list state.
        runOp(scope, msg, PostDeleteReloadOp(
            scope, repository, postLoading, msg, postPage, postStatus, posts, postTotal,
        ), DeletePostAction(repository, post))
    }
}
