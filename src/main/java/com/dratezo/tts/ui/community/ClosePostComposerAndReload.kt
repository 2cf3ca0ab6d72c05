/*
 * Hides the post composer, then calls loadPosts with reset = true so the list is fetched again
 * from its start.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState

internal class ClosePostComposerAndReload(
    private val vm: CommunityViewModel,
    private val postComposer: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        postComposer.value = false
        vm.loadPosts(reset = true)
    }
}
