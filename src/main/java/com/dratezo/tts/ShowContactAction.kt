/*
 * Callback that opens the contact view by setting its state to true.
 */
package com.dratezo.tts

import androidx.compose.runtime.MutableState

class ShowContactAction(private val showContact: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showContact.value = true
    }
}
