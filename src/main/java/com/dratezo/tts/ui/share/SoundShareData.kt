package com.dratezo.tts.ui.share

/**
 * 声音分享卡片的数据模型。
 */
data class SoundShareData(
    val title: String = "会有人，听到你",
    val voiceName: String = "",
    val shortUrl: String = "", // 落地页短链
    val durationMs: Int = 0,
)
