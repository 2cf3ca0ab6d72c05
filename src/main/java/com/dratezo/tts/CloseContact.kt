/*
 * Callback that hides the contact view by setting its shared state to false.
 */
package com.dratezo.tts

import androidx.compose.runtime.MutableState

internal class CloseContact(
    private val showContact: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showContact.value = false
    }
}
