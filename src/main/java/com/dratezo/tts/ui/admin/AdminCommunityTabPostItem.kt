/*
 * Builds the item content for the admin post list. The returned composable takes a list index,
 * looks up the post in items and shows AdminCommunityPostContent inside a full-width, small-shaped
 * Surface in surfaceVariant. It forwards the scope, repository and every post-list state holder
 * unchanged, so actions inside the post act on the same state as the rest of the tab.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.dratezo.tts.data.model.AdminCommunityPost
import com.dratezo.tts.data.repository.CommunityAdminRepository
import kotlinx.coroutines.CoroutineScope

/**
 * items is captured when the lambda is built, so every index passed in must be within that list's
 * bounds or the lookup throws.
 */
internal fun adminCommunityTabPostItem(
    items: List<AdminCommunityPost>, scope: CoroutineScope, repo: CommunityAdminRepository,
    postLoading: MutableState<Boolean>, msg: MutableState<String>, postPage: MutableIntState,
    postStatus: MutableState<String>, posts: MutableState<List<AdminCommunityPost>>,
    postTotal: MutableIntState,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val post = items[index]
    Surface(Modifier.fillMaxWidth(), shape = MaterialTheme.shapes.small, color = MaterialTheme.colorScheme.surfaceVariant) {
        AdminCommunityPostContent(post, scope, repo, postLoading, msg, postPage, postStatus, posts, postTotal)
    }
}
