/*
 * Builds a tag-select callback that writes "#tag#" into the composer text.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import com.dratezo.tts.ui.community.composer.insertAtCursor

private fun HashtagSelectAction(content: MutableState<TextFieldValue>): (String) -> Unit =
    { t: String ->
        if (!content.value.text.contains("#$t#")) {
            // This is skipped when "#t#" already appears anywhere, so repeat taps add nothing.
            content.value = insertAtCursor(content.value, "#$t#")
        }
    }
