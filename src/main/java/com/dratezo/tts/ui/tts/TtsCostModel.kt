/*
 * Holds the derived cost and readiness values for the generate control.
 */
package com.dratezo.tts.ui.tts

data class TtsCostModel(
    val charCount: Int,
    val cost: Int,
    val insufficient: Boolean,
    val isReady: Boolean,
    val disabledReason: String?
)
