/*
 * Steps the shared post page back by one and reloads it through loadPosts, never going below page
 * 1.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.AdminCommunityPost
import com.dratezo.tts.data.repository.CommunityAdminRepository
import kotlinx.coroutines.CoroutineScope

internal fun loadPreviousPostsPage(
    postPage: MutableIntState,
    scope: CoroutineScope,
    repository: CommunityAdminRepository,
    postLoading: MutableState<Boolean>,
    msg: MutableState<String>,
    postStatus: MutableState<String>,
    posts: MutableState<List<AdminCommunityPost>>,
    postTotal: MutableIntState,
) {
    if (postPage.intValue > 1) {
        // The page is decremented before loadPosts reads it; at page 1 nothing changes and no load
        // is started.
        postPage.intValue--
        loadPosts(scope, repository, postLoading, msg, postPage, postStatus, posts, postTotal)
    }
}
