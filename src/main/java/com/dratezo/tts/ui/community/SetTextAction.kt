/*
 * Writes each new string into the shared text state as given, with no trimming or length check,
 * the empty string included.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState

private class SetTextAction(private val text: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) { text.value = value }
}
