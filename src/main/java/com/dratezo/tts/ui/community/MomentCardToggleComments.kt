/*
 * Click handler that flips the shared showComments flag, so successive calls alternately open and
 * close the comments.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState

private class MomentCardToggleComments(
    private val showComments: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showComments.value = !showComments.value
    }
}
