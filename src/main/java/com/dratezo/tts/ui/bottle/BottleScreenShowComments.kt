/*
 * Callback that sets the shared showComments state to true on each call.
 */
package com.dratezo.tts.ui.bottle

import androidx.compose.runtime.MutableState

internal class BottleScreenShowComments(
    private val showComments: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showComments.value = true
    }
}
