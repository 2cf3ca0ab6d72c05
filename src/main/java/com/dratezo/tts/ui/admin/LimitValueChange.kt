/*
 * Text-change callback that stores the typed limit text in limitValue as is, with no validation.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState

private class LimitValueChange(private val limitValue: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        limitValue.value = it
    }
}
