/*
 * Wraps previewVoice as a (String) -> Unit, so a voice id can be passed where a plain callback is
 * expected. Each call forwards the clicked voiceId along with the captured scope, context,
 * repository and the shared player, playing-id, previewing-id and error states, unchanged.
 */
package com.dratezo.tts.ui.admin

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.repository.AdminRepository
import kotlinx.coroutines.CoroutineScope

internal class PreviewVoiceAction(
    private val scope: CoroutineScope,
    private val currentMediaPlayer: MutableState<MediaPlayer?>,
    private val playingVoiceId: MutableState<String?>,
    private val previewingVoiceId: MutableState<String?>,
    private val ctx: Context,
    private val repo: AdminRepository,
    private val errorMsg: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(voiceId: String) {
        previewVoice(
            scope = scope,
            currentMediaPlayer = currentMediaPlayer,
            playingVoiceId = playingVoiceId,
            previewingVoiceId = previewingVoiceId,
            ctx = ctx,
            repo = repo,
            errorMsg = errorMsg,
            voiceId = voiceId
        )
    }
}
