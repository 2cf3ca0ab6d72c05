/*
 * Zero-argument callback that sets the held state's deleteConfirmVoice to null when invoked.
 */
package com.dratezo.tts.ui.clone

internal class CloneDialogsClearDeleteConfirm(private val state: CloneState) : () -> kotlin.Unit {
    override fun invoke() {
           state.deleteConfirmVoice = null
    }
}
