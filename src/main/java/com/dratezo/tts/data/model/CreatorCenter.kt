package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * 创作者统计数据模型
 *
 * 存储创作者的统计数据，包括粉丝数、点赞数、总使用量等
 *
 */
data class CreatorCenter(
    /** 粉丝数 */
    val fans: Int = 0,
    /** 点赞数 */
    val likes: Int = 0,
    /** 总使用量 */
    @SerializedName("total_usage") val totalUsage: Int = 0,
    /** 总收益 */
    @SerializedName("total_earned") val totalEarned: Int = 0,
    /** 本月数据 */
    @SerializedName("this_month") val thisMonth: Int = 0,
    /** 成长值 */
    val growth: Int = 0,
    /** 创作者等级 */
    val level: Int = 1,
    /** 等级名称 */
    @SerializedName("level_name") val levelName: String = "",
    /** 下一等级所需成长值 */
    @SerializedName("next_level_growth") val nextLevelGrowth: Int? = null,
    /** 音色模型列表 */
    val voices: List<CreatorVoice>? = emptyList()
)
