/*
 * Advances the shared post page by one and reloads it through loadPosts, but only while fewer
 * posts than the total have been paged through.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.AdminCommunityPost
import com.dratezo.tts.data.repository.CommunityAdminRepository
import kotlinx.coroutines.CoroutineScope

internal fun loadNextPostsPage(
    postPage: MutableIntState,
    postTotal: MutableIntState,
    scope: CoroutineScope,
    repository: CommunityAdminRepository,
    postLoading: MutableState<Boolean>,
    msg: MutableState<String>,
    postStatus: MutableState<String>,
    posts: MutableState<List<AdminCommunityPost>>,
) {
    // Pages hold 20 posts; only advance while more remain.
    if (postPage.intValue * 20 < postTotal.intValue) {
        // For example, at page 2 with a total of 45, 40 < 45, so the page becomes 3 before
        // loadPosts reads it. With a total of 40, it stays at 2.
        postPage.intValue++
        loadPosts(scope, repository, postLoading, msg, postPage, postStatus, posts, postTotal)
    }
}
