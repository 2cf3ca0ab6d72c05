/*
 * Binds a clone voice to a preview callback and passes only its voice id when invoked.
 */
package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.AdminCloneVoice

internal class CloneVoicePlayAction(
    private val onPreview: (String) -> Unit,
    private val voice: AdminCloneVoice
) : () -> Unit {

    override fun invoke() {
        onPreview(voice.voiceId)
    }
}
