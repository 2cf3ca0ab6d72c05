/*
 * Binds a clone voice to a delete callback and passes its id and name when invoked.
 */
package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.AdminCloneVoice

internal class CloneVoiceDeleteAction(
    private val onDelete: (String, String) -> Unit,
    private val voice: AdminCloneVoice
) : () -> Unit {

    override fun invoke() {
        onDelete(voice.voiceId, voice.voiceName)
    }
}
