package com.dratezo.tts.data.model

/** 音频上传返回结构 */
data class MomentUploadResult(
    val url: String = "",
    val duration: Int = 0
)
