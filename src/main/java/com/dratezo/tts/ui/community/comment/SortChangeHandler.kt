/*
 * Applies a new comment sort key and reloads the thread with it.
 */
package com.dratezo.tts.ui.community.comment

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.MomentComment
import kotlinx.coroutines.CoroutineScope

internal class SortChangeHandler(
    private val sort: MutableState<String>,
    private val scope: CoroutineScope,
    private val topComment: MutableState<MomentComment?>,
    private val actions: CommentActions,
    private val momentId: Int,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Written before reload, which receives this same state. Passing the same key as before
        // still triggers a reload.
        sort.value = it
        reload(scope, topComment, actions, momentId, sort)
    }
}
