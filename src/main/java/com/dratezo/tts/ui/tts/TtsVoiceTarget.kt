package com.dratezo.tts.ui.tts

import com.dratezo.tts.ui.community.SynthVoiceTarget

/**
 * 其他页面投递给 TTS 页的音色（voiceId / voiceName / clear），与社区的 [SynthVoiceTarget] 是同一个对象。
 */
typealias TtsVoiceTarget = SynthVoiceTarget
