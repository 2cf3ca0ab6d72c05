/*
 * Renders a full-width text button whose click runs LoadMorePosts, which asks the view model for
 * posts with false as the first argument and the current featured flag.
 */
package com.dratezo.tts.ui.community

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/** Full-width button below the post list that loads the next page. */
@Composable
internal fun LazyItemScope.LoadMoreItem(
    vm: CommunityViewModel,
    featured: MutableState<Boolean>
) {
        TextButton(
            onClick = LoadMorePosts(vm, featured),
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("加载更多")
        }
}

internal class LoadMorePosts(
    private val vm: CommunityViewModel,
    private val featured: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The flag is read at click time, not at composition, so the request uses the value set
        // when tapped.
        vm.loadPosts(false, featured = featured.value)
    }
}
