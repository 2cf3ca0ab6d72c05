/*
 * Splits text at blank lines into trimmed, non-empty paragraphs and synthesizes them one by one
 * through the shared repository, keeping one segment per paragraph in input order. A failed
 * paragraph gets an empty audio string plus its error message, and the loop continues.
 */
package com.dratezo.tts.ui.tts

import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.TTSRequest
import com.dratezo.tts.data.model.Voice
import com.dratezo.tts.data.repository.ApiResult

/**
 * 批量合音 Batch Synthesis：按段落（空行分隔）切分文本并顺序合成。
 * 失败段标记后继续，不中断整批。
 */
fun splitParagraphs(text: String): List<String> =
    text.replace("\r\n", "\n").replace("\r", "\n")
        .split("\n\n")
        .map { it.trim() }
        .filter { it.isNotEmpty() }

/**
 * 顺序合成整批。每段独立构造 [TTSRequest] 并调用 ttsRepo。
 * [onProgress] 回报 (已完成, 总数)，供 UI 进度条使用；无取消机制。
 */
suspend fun synthesizeBatch(
    paragraphs: List<String>,
    voice: Voice,
    useVolc: Boolean,
    rate: Float, volume: Int, pitch: Float, style: String,
    onProgress: (Int, Int) -> Unit
): List<BatchSegment> {
    val out = mutableListOf<BatchSegment>()
    paragraphs.forEachIndexed { i, text ->
        val req = TTSRequest(
            text = text, voiceId = voice.id,
            rate = rate, volume = volume, pitch = pitch, style = style
        )
        // Awaited before the next paragraph starts.
        val r = if (useVolc) AppServices.ttsRepo.synthesizeVolc(req) else AppServices.ttsRepo.synthesize(req)
        out.add(
            when (r) {
                is ApiResult.Success -> BatchSegment(text, r.data.audioBase64, "success")
                is ApiResult.Error -> BatchSegment(text, "", "failed", r.message)
            }
        )
        // Reported after each segment, success or failure; for example, three paragraphs give
        // (1,3), (2,3), (3,3).
        onProgress(i + 1, paragraphs.size)
    }
    return out
}
