/*
 * Inserts a "#" into the composer text at the cursor. It reads the current TextFieldValue, passes
 * it to insertAtCursor, and writes the result back to the same state.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import com.dratezo.tts.ui.community.composer.insertAtCursor

internal class InsertHashtagAction(
    private val contentState: MutableState<TextFieldValue>,
) : () -> Unit {
    override fun invoke() {
        setContent(contentState, insertAtCursor(getContent(contentState), "#"))
    }
}
