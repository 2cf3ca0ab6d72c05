package com.dratezo.tts.ui.tts

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.dratezo.tts.data.model.TTSResponse
import com.dratezo.tts.ui.components.AudioSynthResultCard

/**
 * 文字转语音专用结果区。
 *
 * 内层布局使用 [AudioSynthResultCard]，保存由 [TtsAudioShare] 完成。
 */
@Composable
fun TTSResultCard(
    audio: TTSResponse,
    onShareToMoment: () -> Unit = {},
    voiceName: String = "",
) {
    // The context is read during composition because the onDownloadAudio lambda later runs outside it,
    // where LocalContext is unavailable.
    val context = LocalContext.current
    AudioSynthResultCard(
        audioBase64 = audio.audioBase64,
        durationMs = audio.durationMs,
        cost = audio.cost,
        onShareToMoment = onShareToMoment,
        voiceName = voiceName,
        onDownloadAudio = { TtsAudioShare.save(context, audio.audioBase64, audio.format) },
    )
}
