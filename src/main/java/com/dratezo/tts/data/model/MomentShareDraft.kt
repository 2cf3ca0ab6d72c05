/*
 * Holds a single process-wide draft of synthesized audio: fill stores the bytes and their
 * metadata, and clear resets every field to its empty default.
 */
package com.dratezo.tts.data.model

/**
 * 待分享的合成音频草稿。
 */
object MomentShareDraft {
    var audioBytes: ByteArray? = null
    var audioName: String = ""
    var audioDuration: Int = 0
    var voiceId: String = ""
    var voiceName: String = ""
    var content: String = ""

    fun fill(bytes: ByteArray, durationMs: Int, voiceId: String, voiceName: String, content: String) {
        val validBytes = bytes.takeIf { it.isNotEmpty() }
        // Empty bytes return early, so the previous draft stays as it was.
        if (validBytes == null) return
        this.audioBytes = validBytes
        this.audioName = "synth_${System.currentTimeMillis()}.m4a"
        // Integer division drops the remainder, so 2999 ms becomes 2 seconds.
        this.audioDuration = durationMs / 1000
        this.voiceId = voiceId
        this.voiceName = voiceName
        this.content = content
    }

    fun clear() {
        audioBytes = null
        audioName = ""
        audioDuration = 0
        voiceId = ""
        voiceName = ""
        content = ""
    }
}
