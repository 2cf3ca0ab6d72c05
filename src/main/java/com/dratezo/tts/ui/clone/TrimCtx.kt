/*
 * Groups an audio file with its duration, waveform and PCM data.
 */
package com.dratezo.tts.ui.clone

import com.dratezo.tts.ui.community.composer.PcmData
import java.io.File

internal data class TrimCtx(
    val file: File,
    val durationMs: Long,
    val waveform: List<Float>,
    val pcm: PcmData,
)
