/*
 * Clears the selected post to null so the detail view has nothing to show, without reloading
 * posts.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.CommunityPost

internal class ClosePostDetail(
    private val postDetail: MutableState<CommunityPost?>,
) : () -> Unit {
    override fun invoke() {
        postDetail.value = null
    }
}
