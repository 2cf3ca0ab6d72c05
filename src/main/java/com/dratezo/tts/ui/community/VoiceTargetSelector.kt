/*
 * Routes a moment by its voice id, treating null as blank. A blank id shows a long toast. An id
 * starting with "clone_" is stored as the synthesis target. Any other id is written with its name
 * into TtsVoiceTarget before onOpenTts is called.
 */
package com.dratezo.tts.ui.community

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.ui.tts.TtsVoiceTarget

private class VoiceTargetSelector(
    private val ctx: Context,
    private val onOpenTts: () -> Unit,
    private val synthTarget: MutableState<Moment?>
) : (Moment) -> Unit {
    override fun invoke(m: Moment) {
        val vid = m.voiceId.orEmpty()
        when {
            vid.isBlank() -> Toast.makeText(ctx, "该动态未关联可用音色", Toast.LENGTH_LONG).show()
            vid.startsWith("clone_") -> synthTarget.value = m
            else -> {
                TtsVoiceTarget.voiceId = vid; TtsVoiceTarget.voiceName = m.voiceName.orEmpty(); onOpenTts()
            }
        }
    }
}
