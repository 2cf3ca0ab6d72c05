/*
 * Builds display labels for the chosen voice and model from TTSUiState, and turns a synthesis
 * result into a moment share draft. Each helper checks the square voice before the local voice.
 */
package com.dratezo.tts.ui.tts

import android.util.Base64
import com.dratezo.tts.data.model.MomentShareDraft
import com.dratezo.tts.data.model.TTSResponse
import com.dratezo.tts.data.model.VoiceNameMapper

/** 当前音色名：广场音色优先，其次本地 Voice */
fun currentVoiceLabel(state: TTSUiState): String {
    state.selectedSquareVoice?.let { return it.name }
    state.selectedVoice?.let { return VoiceNameMapper.shortName(it) }
    return "选择音色"
}

fun currentVoiceInfo(state: TTSUiState): String {
    state.selectedSquareVoice?.let { return "${it.ownerName} · 使用${it.useCount}次" }
    state.selectedVoice?.let { return "${it.gender}·${it.lang}" }
    return ""
}

fun currentModelLabel(state: TTSUiState) = when {
    state.selectedSquareVoice != null -> "广场音色"
    // The engine label depends on modelSelected, and any selected square voice overrides it.
    state.modelSelected && state.useVolc -> "豆包语音"
    state.modelSelected -> "HyinTTS"
    else -> "选择模型"
}

/** 文字配音结果 → 动态草稿；音频解码失败时不回调 */
fun shareToMoment(state: TTSUiState, audio: TTSResponse, onDone: () -> Unit) {
    // If the Base64 is undecodable, the function returns early, so the draft is not filled and
    // onDone is not called.
    val bytes = try {
        Base64.decode(audio.audioBase64, Base64.DEFAULT)
    } catch (e: Exception) {
        null
    } ?: return
    val cloneId = state.selectedSquareVoice?.cloneVoiceId ?: state.selectedVoice?.id ?: ""
    val title = state.selectedSquareVoice?.name
        ?: state.selectedVoice?.let { VoiceNameMapper.shortName(it) }.orEmpty()
    MomentShareDraft.fill(bytes, audio.durationMs, cloneId, title, state.text)
    onDone()
}
