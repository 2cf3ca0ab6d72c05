/*
 * Function object that closes the IP list dialog by setting its shared visibility state to false.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState

private class DismissIpsDialog(
    private val showIpsDialogState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowIpsDialog(showIpsDialogState, false)
    }
}
