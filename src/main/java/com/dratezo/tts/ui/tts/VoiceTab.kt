package com.dratezo.tts.ui.tts

/**
 * 音色中心的三个 tab，顺序即 TabRow 的顺序。
 */
enum class VoiceTab(val label: String) {
    SYSTEM("系统音色"),
    FAV("我的收藏"),
    SQUARE("音色广场"),
}
