/*
 * Dismiss callback for the ban dialog; all it does is clear the dialog's visibility flag.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState

private class CloseBanDialog(private val showBanDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showBanDialog.value = false
    }
}
