package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

/**
 * 创作者礼物数据模型
 *
 */
data class CreatorGift(
    val id: Int = 0,
    @SerializedName("giver_name") val giverName: String = "",
    @SerializedName("gift_name") val giftName: String = "",
    @SerializedName("value_points") val valuePoints: Int = 0,
    @SerializedName("created_at") val createdAt: String = ""
)
