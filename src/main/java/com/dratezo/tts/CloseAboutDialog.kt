/*
 * Callback that hides the about dialog by setting its shared state to false.
 */
package com.dratezo.tts

import androidx.compose.runtime.MutableState

internal class CloseAboutDialog(
    private val showAboutDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showAboutDialog.value = false
    }
}
