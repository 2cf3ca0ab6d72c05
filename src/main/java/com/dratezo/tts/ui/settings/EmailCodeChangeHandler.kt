/*
 * Text-field callback that stores each typed value as the verification code.
 */
package com.dratezo.tts.ui.settings

import androidx.compose.runtime.MutableState

private class EmailCodeChangeHandler(
    private val emailCode: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        emailCode.value = it
    }
}
