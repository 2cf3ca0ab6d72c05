package com.dratezo.tts.ui.bottle

import com.dratezo.tts.ui.community.composer.PcmData
import java.io.File

/** 裁剪阶段上下文。 */
data class TrimCtx(
    val file: File,
    val durationMs: Long,
    val waveform: List<Float>,
    val pcm: PcmData? = null,
)
