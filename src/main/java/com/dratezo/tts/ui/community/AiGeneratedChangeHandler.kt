/*
 * Turns setAiGenerated into a (Boolean) -> Unit callback bound to one AI-generated flag state
 * holder.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState

internal class AiGeneratedChangeHandler(
    private val aiGeneratedState: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        setAiGenerated(aiGeneratedState, it)
    }
}
