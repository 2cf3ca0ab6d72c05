package com.dratezo.tts.ui.community

import android.content.Context

import com.dratezo.tts.ui.community.composer.audioDurationMs
import com.dratezo.tts.ui.community.composer.buildWaveform
import com.dratezo.tts.ui.community.composer.decodePcm
import com.dratezo.tts.ui.community.composer.writeTempFile

import java.io.File

/**
 * Returns the written temp file with its duration in milliseconds.
 */
internal fun writeTempAndMeasure(ctx: Context, bytes: ByteArray, ext: String): Pair<File, Long> {
    val f = writeTempFile(ctx, bytes, ext)
    return f to audioDurationMs(f)
}

/**
 * Undecodable audio gives empty samples; the waveform always asks for 80 bars.
 */
internal fun buildWaveformFor(f: File): List<Float> = buildWaveform(decodePcm(f)?.shorts ?: ShortArray(0), 80)
