package com.dratezo.tts.ui.tts

/** 跳到合成页时预选的音色（由动态等页面写入，合成页读取一次后清空） */
object TtsVoiceTarget {
    var voiceId: String? = null
    var voiceName: String = ""

    fun clear() {
        voiceId = null
        voiceName = ""
    }
}
