/*
 * Chooses what using a moment's voice does, based on its voice id.
 */
package com.dratezo.tts.ui.community

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.ui.tts.TtsVoiceTarget

internal class TtsVoiceHandler(
    private val ctx: Context,
    private val onOpenTts: () -> Unit,
    private val synthTarget: MutableState<Moment?>,
) : (Moment) -> Unit {
    override fun invoke(mm: Moment) {
        val key = mm.voiceId.orEmpty()
        // orEmpty turns a null id into an empty one, so null, empty and blank ids all only show a
        // toast.
        if (key.isBlank()) {
            Toast.makeText(ctx, "该动态未关联可用音色", Toast.LENGTH_LONG).show()
        } else if (key.startsWith("clone_")) {
            // Ids with the clone_ prefix only set synthTarget.
            synthTarget.value = mm
        } else {
            // Set before onOpenTts so the voice is ready when the TTS screen opens.
            TtsVoiceTarget.voiceId = key
            TtsVoiceTarget.voiceName = mm.voiceName.orEmpty()
            onOpenTts()
        }
    }
}
