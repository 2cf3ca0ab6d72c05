/*
 * Flips the agree-to-share flag on each call by reading its current value and writing the
 * negation.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState

internal class ToggleAgreeShareAction(
    private val agreeShareState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setAgreeShare(agreeShareState, !getAgreeShare(agreeShareState))
    }
}
