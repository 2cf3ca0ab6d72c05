/*
 * Turns setContent into a text-field change callback. Each edited TextFieldValue, with its text
 * and selection, is written whole into the bound state.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class ContentChangeHandler(
    private val contentState: MutableState<TextFieldValue>,
) : (TextFieldValue) -> Unit {
    override fun invoke(it: TextFieldValue) {
        setContent(contentState, it)
    }
}
