package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * 发布返回的结果。
 *
 * @property momentId 新建 moment 的 id
 * @property rewardPoints 总到账点数
 * @property rewardBreakdown 按来源拆分
 */
data class PublishResult(
    @SerializedName("moment_id") val momentId: Int = 0,
    @SerializedName("reward_points") val rewardPoints: Int = 0,
    @SerializedName("reward_breakdown") val rewardBreakdown: List<RewardItem> = emptyList(),
)
