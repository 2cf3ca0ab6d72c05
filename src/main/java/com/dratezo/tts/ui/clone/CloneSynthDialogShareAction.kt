/*
 * Binds the voice, the share callback and the result and text states into a no-argument action
 * that forwards them to shareToMoment.
 */
package com.dratezo.tts.ui.clone

import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.model.CloneVoice
import com.dratezo.tts.data.model.TTSResponse

internal class CloneSynthDialogShareAction(
    private val voice: CloneVoice,
    private val onShareToMoment: () -> Unit,
    private val result: MutableState<TTSResponse?>,
    private val text: MutableState<String>,
) : () -> Unit {
    /**
     * The MutableState holders themselves are passed, not values captured at construction.
     */
    override fun invoke() = shareToMoment(
        voice,
        onShareToMoment,
        result,
        text,
    )
}
