/*
 * Decodes a picked file off the main thread and packs the decoded PCM with an 80-point waveform
 * into a TrimCtx only when trimming is needed.
 */
package com.dratezo.tts.ui.bottle

import com.dratezo.tts.ui.community.composer.buildWaveform
import com.dratezo.tts.ui.community.composer.decodePcm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * 在后台解码待裁剪音频；超过 60s 返回裁剪上下文（含解码 PCM 复用句柄），否则返回 null（调用方直接用原始字节）。
 * 转码/IO 放 IO dispatcher，不阻塞主线或调用协程。
 */
suspend fun decodeTrimTarget(f: File): TrimCtx? =
  withContext(Dispatchers.IO) {
    val pcm = decodePcm(f)
    // A decode failure (null pcm) or exactly 60,000 ms also yields null, so the raw file is used
    // untrimmed.
    if (pcm != null && pcm.durationMs > 60_000L) {
      TrimCtx(f, pcm.durationMs, buildWaveform(pcm.shorts, 80), pcm)
    } else {
      null
    }
  }
