/*
 * Stores text input cut to its first 300 characters; shorter text is kept whole.
 */
package com.dratezo.tts.ui.bottle

import androidx.compose.runtime.MutableState

private class TextLimiter(
    private val textState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(v: String) {
        textState.value = v.take(300)
    }
}
