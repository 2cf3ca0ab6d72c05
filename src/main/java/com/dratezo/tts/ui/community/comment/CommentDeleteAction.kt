/*
 * Deletes a comment through CommentActions, then clears the delete-target state.
 */
package com.dratezo.tts.ui.community.comment

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.MomentComment
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.confirmDelete(
    actions: CommentActions, momentId: Int,
    dt: MomentComment, deleteTarget: MutableState<MomentComment?>,
) {
    actions.delete(momentId, dt.id)
    // Runs only after delete returns; a throw leaves the target set.
    deleteTarget.value = null
}
