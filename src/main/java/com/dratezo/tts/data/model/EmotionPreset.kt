package com.dratezo.tts.data.model

/**
 * 情感预设模型
 *
 * 存储情感预设信息
 *
 */
data class EmotionPreset(
    /** 情感标签 */
    val label: String = "",
    /** 情感值 */
    val value: String = "",
    /** 情感类别 */
    val category: String = ""
)
