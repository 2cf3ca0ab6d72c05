/*
 * Uses the same tab mapping as the feed handler. Recommend, follow and moments pass fixed filter
 * pairs, board reloads posts from the start, and unknown names only store the tab.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState

internal class TabChangeHandler(private val vm: CommunityViewModel, private val tab: MutableState<String>) :
    (String) -> Unit {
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
