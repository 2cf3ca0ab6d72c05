package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import com.dratezo.tts.ui.community.composer.insertAtCursor

// Inserts "#tag#" at the cursor unless the text already contains it.
private fun HashtagInsertAction(t: String, content: MutableState<TextFieldValue>) {
    // The match includes both '#' delimiters, so tapping the same tag twice inserts it only once.
    if (!content.value.text.contains("#$t#")) {
        content.value = insertAtCursor(content.value, "#$t#")
    }
}
