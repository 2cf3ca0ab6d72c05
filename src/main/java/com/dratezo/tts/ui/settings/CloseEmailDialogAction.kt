/*
 * Callable that hides the email dialog by setting its shared visibility flag to false.
 */
package com.dratezo.tts.ui.settings

import androidx.compose.runtime.MutableState

private class CloseEmailDialogAction(
    private val showEmailDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showEmailDialog.value = false
    }
}
