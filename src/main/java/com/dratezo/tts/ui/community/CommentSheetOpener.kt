/*
 * Stores a moment's id in the shared comment-sheet state, replacing any id held before.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.Moment

private class CommentSheetOpener(private val commentSheetId: MutableState<Int>) : (Moment) -> Unit {
    override fun invoke(m: Moment) {
        commentSheetId.value = m.id
    }
}
