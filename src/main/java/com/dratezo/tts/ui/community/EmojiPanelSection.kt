/*
 * Shows the emoji panel below a small gap and writes each picked emoji into the shared composer
 * text.
 */
package com.dratezo.tts.ui.community

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

import com.dratezo.tts.ui.community.composer.ComposerEmojiPanel
import com.dratezo.tts.ui.community.composer.insertAtCursor

@Composable
internal fun EmojiPanelSection(content: MutableState<TextFieldValue>) {
    Spacer(Modifier.height(8.dp))
    // Stores the result of insertAtCursor back into content, so the caller's text field shows the
    // insertion.
    ComposerEmojiPanel({ content.value = insertAtCursor(content.value, it) })
}
