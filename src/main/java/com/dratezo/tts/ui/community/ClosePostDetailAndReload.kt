/*
 * Drops the selected post from shared state first, then calls loadPosts with reset = true so the
 * post list is fetched again from its start.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.CommunityPost

internal class ClosePostDetailAndReload(
    private val vm: CommunityViewModel,
    private val postDetail: MutableState<CommunityPost?>,
) : () -> Unit {
    override fun invoke() {
        postDetail.value = null
        vm.loadPosts(reset = true)
    }
}
