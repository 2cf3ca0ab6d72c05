package com.dratezo.tts.ui.bottle

import com.google.gson.annotations.SerializedName

/** 我的漂流瓶列表响应 data */
data class BottleMine(
    val total: Int = 0,
    @SerializedName("fished_total") val fishedTotal: Int = 0,
    val items: List<SoundBottle> = emptyList(),
)
