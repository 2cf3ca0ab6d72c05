/*
 * Sets the shared repost flag to true on each call and never resets it.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState

/** Opens the repost sheet. */
private class OpenRepost(private val showRepost: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showRepost.value = true
    }
}
