/*
 * Pairs a date string with a peak count, both defaulted.
 */
package com.dratezo.tts.data.model

data class OnlinePeak(
    val date: String = "",
    val peak: Int = 0
)
