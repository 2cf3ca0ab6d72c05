package com.dratezo.tts.ui.tts

import com.dratezo.tts.data.model.Voice

/**
 * [zh] 以给定音色调用 onPreview。
 * [en] Invokes onPreview with the given voice.
 */
internal class VoicePreviewAction(
    private val onPreview: (Voice) -> Unit,
    private val voice: Voice
) : () -> Unit {
    /**
     * Always passes the voice captured at construction, not a later one.
     */
    override fun invoke() = onPreview(voice)
}
