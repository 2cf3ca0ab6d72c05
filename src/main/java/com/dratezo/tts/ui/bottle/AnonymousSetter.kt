/*
 * Wraps a Boolean state as a callback that stores each value passed in.
 */
package com.dratezo.tts.ui.bottle

import androidx.compose.runtime.MutableState

private class AnonymousSetter(
    private val anonymousState: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(v: Boolean) {
        anonymousState.value = v
    }
}
