package com.dratezo.tts.ui.tts

import com.dratezo.tts.data.model.Voice

/**
 * [zh] 以给定音色调用 onToggleFav。
 * [en] Invokes onToggleFav with the given voice.
 */
internal class VoiceFavAction(
    private val onToggleFav: (Voice) -> Unit,
    private val voice: Voice
) : () -> Unit {
    /**
     * Always passes the voice captured at construction, not a later one.
     */
    override fun invoke() = onToggleFav(voice)
}
