/*
 * Holds one immutable snapshot of the text-to-speech screen. It covers voices from two sources
 * with the chosen one, visibility flags for the pickers and dialogs, the synthesis parameters,
 * voice-square lists and favorites, and the progress and result of the last synthesis. Being a
 * data class, it is changed by creating a new copy with altered fields.
 */
package com.dratezo.tts.ui.tts

import com.dratezo.tts.data.model.SquareFavorite
import com.dratezo.tts.data.model.SquareVoice
import com.dratezo.tts.data.model.TTSResponse
import com.dratezo.tts.data.model.Voice

/**
 * Every field has a default, so TTSUiState() is a valid starting state: rate 1, volume 100, pitch
 * 1, 24000 sample rate and mp3 output, with nothing loaded or shown. remainingPoints defaults to
 * null while userPoints defaults to 0, so a remaining count that was never set can be told apart
 * from zero.
 */
data class TTSUiState(
    // ── 模型/音色 ──────────────────────────────────────────────────────────────
    val dratezoVoices: List<Voice> = emptyList(),
    val volcVoices: List<Voice> = emptyList(),
    val selectedVoice: Voice? = null,
    val useVolc: Boolean = false,         // false=dratezoVoices, true=volcVoices
    val modelSelected: Boolean = false,
    val favoriteIds: List<String> = emptyList(),
    val showVoicePicker: Boolean = false,
    val showModelPicker: Boolean = false,
    val showEmotion: Boolean = false,
    val showVoiceCenter: Boolean = false,
    val showFullscreenEdit: Boolean = false,
    val isLoadingVoices: Boolean = false,

    // ── TTS 参数 ────────────────────────────────────────────────────────────────
    val text: String = "",
    val rate: Float = 1f,
    val volume: Int = 100,
    val pitch: Float = 1f,
    val style: String = "general",
    val sampleRate: Int = 24000,
    val outputFormat: String = "mp3",

    // ── 音色广场 ──────────────────────────────────────────────────────────────
    val selectedSquareVoice: SquareVoice? = null,
    val squareVoices: List<SquareVoice> = emptyList(),
    val favoriteSquareVoices: List<SquareFavorite> = emptyList(),
    val showMoreVoices: Boolean = false,
    val squareCategory: String = "",
    val loadingSquare: Boolean = false,

    // ── 合成状态 ───────────────────────────────────────────────────────────────
    val isSynthesizing: Boolean = false,
    val errorMsg: String = "",
    val lastAudio: TTSResponse? = null,
    val userPoints: Int = 0,
    val remainingPoints: Int? = null,
)
