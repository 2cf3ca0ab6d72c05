/*
 * Records the chosen feed tab and maps it to a view-model call. Recommend, follow and moments each
 * pass a fixed filter pair, and board reloads posts from the start. Any other name only updates
 * the tab state.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState

private class FeedTabChangeHandler(
    private val vm: CommunityViewModel,
    private val tab: MutableState<String>
) : (String) -> Unit {
    override fun invoke(newTab: String) {
        tab.value = newTab
        when (newTab) {
            "recommend" -> vm.setFilter("recommend", "")
            "follow" -> vm.setFilter("new", "follow")
            "moments" -> vm.setFilter("hot", "")
            "board" -> vm.loadPosts(true)
        }
    }
}
