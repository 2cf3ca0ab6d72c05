/*
 * Turns setAgreeShare into a (Boolean) -> Unit callback bound to one agree-to-share state holder.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState

internal class AgreeShareChangeHandler(
    private val agreeShareState: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        setAgreeShare(agreeShareState, it)
    }
}
