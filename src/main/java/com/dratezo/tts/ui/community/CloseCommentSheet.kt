/*
 * Clears the shared comment-sheet id to null, the same value the sheet's own dismiss handler
 * writes.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState

internal class CloseCommentSheet(
    private val commentSheetId: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        commentSheetId.value = null
    }
}
