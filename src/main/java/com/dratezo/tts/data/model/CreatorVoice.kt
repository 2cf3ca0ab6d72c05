package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * 创作者音色数据模型
 *
 * 存储音色模型信息，包括名称、使用量、状态等
 *
 */
data class CreatorVoice(
    /** 模型ID */
    val id: Int = 0,
    /** 模型名称 */
    val name: String = "",
    /** 总使用量 */
    val totalUsage: Int = 0,
    /** 状态 */
    val status: String = "",
    /** 等级信息 */
    @SerializedName("level_info") val levelInfo: Map<String, Any>? = null
)
