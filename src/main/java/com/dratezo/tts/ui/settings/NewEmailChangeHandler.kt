/*
 * Text-field callback that stores each typed value as the new email address.
 */
package com.dratezo.tts.ui.settings

import androidx.compose.runtime.MutableState

private class NewEmailChangeHandler(
    private val newEmail: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        newEmail.value = it
    }
}
