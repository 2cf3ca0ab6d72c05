package com.dratezo.tts.ui.community

/**
 * 音色的一次性投递目标，用法同 [TopicTarget] / [SearchTarget]。
 *
 * @see TopicTarget
 */
object SynthVoiceTarget {
    /** 音色 ID */
    var voiceId: String = ""

    /** 音色名（可能为空） */
    var voiceName: String = ""

    /**
     * Both fields are reset together so a new id is never read with an old name.
     */
    fun clear() {
        voiceId = ""
        voiceName = ""
    }
}
