/*
 * Holds PCM samples as shorts with their sample rate, channel count and duration.
 */
package com.dratezo.tts.ui.community.composer

data class PcmData(
    val shorts: ShortArray,
    val sampleRate: Int,
    val channels: Int,
    val durationMs: Long,
)
