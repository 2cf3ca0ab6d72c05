/*
 * Bundles an audio file with its waveform samples and duration in milliseconds.
 */
package com.dratezo.tts.ui.community.composer

import java.io.File

data class TrimAudioConfig(
    val file: File,
    val waveform: List<Float>,
    val durationMs: Long
)
