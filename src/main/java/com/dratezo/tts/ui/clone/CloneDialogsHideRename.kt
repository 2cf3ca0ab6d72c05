/*
 * Zero-argument callback that sets the held state's showRename flag to false when invoked.
 */
package com.dratezo.tts.ui.clone

internal class CloneDialogsHideRename(private val state: CloneState) : () -> kotlin.Unit {
    override fun invoke() {
            state.showRename = false
    }
}
