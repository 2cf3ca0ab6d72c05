/*
 * Fetches a preview clip for the chosen voice and plays it automatically, showing nothing until a
 * successful result arrives.
 */
package com.dratezo.tts.ui.tts

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dratezo.tts.data.model.Voice
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.TTSRepository
import com.dratezo.tts.ui.components.AudioPlayer

@Composable
fun TTSVoicePreview(voice: Voice, isVolcVoice: Boolean, ttsRepo: TTSRepository) {
    var audio by remember { mutableStateOf<String?>(null) }
    // Keyed on both the voice id and the backend flag, so changing either cancels the running
    // fetch and starts a new one.
    LaunchedEffect(voice.id, isVolcVoice) {
        // Cleared first so the previous voice's clip disappears while the new request runs; an
        // error result leaves it null.
        audio = null
        val result = ttsRepo.previewVoice(voice.id, isVolcVoice)
        if (result is ApiResult.Success) audio = result.data
    }
    audio?.let {
        Spacer(Modifier.height(8.dp))
        // Voice preview: auto-play, hide save button
        AudioPlayer(it, autoPlay = true, showDownload = false)
    }
}
