/*
 * Zero-argument callback that forwards each invocation to doDelete() on the CloneState given at
 * construction.
 */
package com.dratezo.tts.ui.clone

internal class CloneDialogsDelete(private val state: CloneState) : () -> kotlin.Unit {
    override fun invoke() {
          state.doDelete()
    }
}
