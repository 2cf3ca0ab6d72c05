/*
 * Holds one entry of PublishResult's rewardBreakdown list: a source, its amount and a label.
 */
package com.dratezo.tts.data.model

data class RewardItem(
    val source: String = "",
    val amount: Int = 0,
    val label: String = "",
)
