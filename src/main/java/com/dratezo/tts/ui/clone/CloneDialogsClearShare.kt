/*
 * Zero-argument callback that sets the held state's shareVoice to null when invoked.
 */
package com.dratezo.tts.ui.clone

internal class CloneDialogsClearShare(private val state: CloneState) : () -> kotlin.Unit {
    override fun invoke() {
          state.shareVoice = null
    }
}
