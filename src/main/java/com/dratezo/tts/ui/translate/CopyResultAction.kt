/*
 * Copies the translation result text to the clipboard when invoked.
 */
package com.dratezo.tts.ui.translate

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

class CopyResultAction(
    private val clipboard: ClipboardManager,
    private val result: MutableState<String>,
) {
    operator fun invoke() {
        // Reads result.value at call time, so the latest text is the one copied.
        clipboard.setText(AnnotatedString(result.value))
    }
}
