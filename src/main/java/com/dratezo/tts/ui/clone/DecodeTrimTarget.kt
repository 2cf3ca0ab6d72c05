/*
 * Decodes an audio file into trim context, with an 80-point waveform.
 */
package com.dratezo.tts.ui.clone

import com.dratezo.tts.ui.community.composer.buildWaveform
import com.dratezo.tts.ui.community.composer.decodePcm

import java.io.File

internal fun decodeTrimTarget(f: File): TrimCtx? {
    val pcm = decodePcm(f) ?: return null
    // Clips of 30000 ms or less yield null, so no trim is needed.
    if (pcm.durationMs <= 30000) return null
    return TrimCtx(f, pcm.durationMs, buildWaveform(pcm.shorts, 80), pcm)
}
