/*
 * Callback that refetches the admin post list by passing its held scope, repository and shared
 * states straight to loadPosts.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.AdminCommunityPost
import com.dratezo.tts.data.repository.CommunityAdminRepository
import kotlinx.coroutines.CoroutineScope

internal class ReloadPostsAction(
    private val scope: CoroutineScope,
    private val repo: CommunityAdminRepository,
    private val postLoading: MutableState<Boolean>,
    private val msg: MutableState<String>,
    private val postPage: MutableIntState,
    private val postStatus: MutableState<String>,
    private val posts: MutableState<List<AdminCommunityPost>>,
    private val postTotal: MutableIntState
) : () -> Unit {
    override fun invoke() {
        // Nothing is reset first, so the current postPage and postStatus values decide which posts
        // are fetched.
        loadPosts(scope, repo, postLoading, msg, postPage, postStatus, posts, postTotal)
    }
}
