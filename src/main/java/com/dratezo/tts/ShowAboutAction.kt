/*
 * Callback that opens the about dialog by setting its visibility state to true.
 */
package com.dratezo.tts

import androidx.compose.runtime.MutableState

class ShowAboutAction(private val showAboutDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showAboutDialog.value = true
    }
}
