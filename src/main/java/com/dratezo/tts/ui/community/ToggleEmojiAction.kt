/*
 * Flips the show-emoji flag on each call by reading its state and writing the opposite value.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState

internal class ToggleEmojiAction(
    private val showEmojiState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowEmoji(showEmojiState, !getShowEmoji(showEmojiState))
    }
}
