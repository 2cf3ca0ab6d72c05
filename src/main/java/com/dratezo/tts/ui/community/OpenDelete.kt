/*
 * Handler that sets the shared delete flag to true; it never clears it.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState

private class OpenDelete(private val showDelete: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showDelete.value = true
    }
}
