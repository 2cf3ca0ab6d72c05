/*
 * Binds a clone voice to a preview callback; invoking it passes the voice id.
 */
package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.AdminCloneVoice

internal class CloneVoicePreviewAction(
    private val onPreview: (String) -> Unit,
    private val voice: AdminCloneVoice
) : () -> Unit {

    override fun invoke() {
        onPreview(voice.voiceId)
    }
}
