/*
 * Zero-argument callback that, when invoked, sets the shared detail state to the captured post.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.CommunityPost

internal class PostDetailOpener(
    private val po: CommunityPost,
    private val postDetail: MutableState<CommunityPost?>
) : () -> Unit {
    override fun invoke() {
        postDetail.value = po
    }
}
