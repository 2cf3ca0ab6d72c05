/*
 * Callback that sets the shared showComments state to false on each call.
 */
package com.dratezo.tts.ui.bottle

import androidx.compose.runtime.MutableState

internal class BottleScreenHideComments(
    private val showComments: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showComments.value = false
    }
}
