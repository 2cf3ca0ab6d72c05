/*
 * Sets the post composer flag to false and, unlike the reload variant, leaves the post list as it
 * is.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState

internal class ClosePostComposer(
    private val postComposer: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        postComposer.value = false
    }
}
