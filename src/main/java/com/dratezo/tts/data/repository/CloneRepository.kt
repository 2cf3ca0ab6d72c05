/*
 * Wraps the clone-voice API calls: each call goes through safeApiCall, then map turns the raw
 * response into an app model, with missing fields replaced by defaults. register, getMyVoices and
 * deleteVoice also update the shared VoiceListCache, and they do so only when the call succeeds.
 * renameVoice leaves that cache as it is. previewVoice checks PreviewCache before calling
 * synthesize and stores the new audio under the voice id.
 */
package com.dratezo.tts.data.repository

import android.content.Context
import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.data.cache.VoiceListCache
import com.dratezo.tts.data.model.CloneModel
import com.dratezo.tts.data.model.CloneModelsData
import com.dratezo.tts.data.model.CloneSynthesizeRequest
import com.dratezo.tts.data.model.CloneVoice
import com.dratezo.tts.data.model.EmotionPreset
import com.dratezo.tts.data.model.STTResult
import com.dratezo.tts.data.model.TTSResponse
import com.dratezo.tts.util.PreviewCache
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 语音克隆仓库
 *
 * 封装 8 个 Clone 端点，承载本地缓存逻辑。
 */
class CloneRepository(private val api: ApiService) {

    /** 获取克隆模型列表 */
    suspend fun fetchModels(): ApiResult<CloneModelsData> = safeApiCall {
        // A missing models or presets field becomes an empty list, so a partial response still
        // maps to Success.
        api.getCloneModels()
    }.map { rsp ->
        CloneModelsData(
            models = rsp.getListFromField(rsp.models, CloneModel::class.java) ?: emptyList(),
            presets = rsp.getListFromField(rsp.presets, EmotionPreset::class.java) ?: emptyList()
        )
    }

    /** 上传音频转写 */
    suspend fun transcribe(audioFile: File): ApiResult<STTResult> = safeApiCall {
        // The multipart part is built inside the safeApiCall block, unlike register, which builds
        // its parts before calling safeApiCall.
        val part = audioFile.toMultipartPart("file")
        api.cloneTranscribe(part)
    }.map { rsp -> STTResult(text = rsp.text ?: "") }

    /** 语音克隆注册 */
    suspend fun register(
        audioFile: File,
        voiceName: String,
        modelKey: String = "qwen-vc"
    ): ApiResult<CloneVoice> {
        // All three parts are built before safeApiCall, outside its block; the name and model key
        // go as plain-text bodies.
        val filePart = audioFile.toMultipartPart("file")
        val namePart = voiceName.toRequestBody("text/plain".toMediaTypeOrNull())
        val modelKeyPart = modelKey.toRequestBody("text/plain".toMediaTypeOrNull())
        return safeApiCall {
            api.cloneRegister(filePart, namePart, modelKeyPart)
        }.map { rsp ->
            val voice = CloneVoice(
                id = rsp.voiceIdField ?: "",
                name = rsp.voiceNameField ?: voiceName,
                aliVoiceId = rsp.aliVoiceIdField ?: "",
                modelKey = modelKey,
                status = rsp.statusField ?: "pending"
            )
            // The voice enters the cache only after a successful call; the name falls back to the
            // caller's voiceName and the status to "pending" when the response omits them.
            VoiceListCache.addVoice(voice)
            voice
        }
    }

    /** 获取我的声音列表 */
    suspend fun getMyVoices(): ApiResult<List<CloneVoice>> = safeApiCall {
        api.getCloneVoices()
    }.map { rsp ->
        val voices = rsp.getListFromField(rsp.voices, CloneVoice::class.java) ?: emptyList()
        // The cache receives the whole fetched list, which is empty when the voices field is
        // missing.
        VoiceListCache.putAllVoices(voices)
        voices
    }

    /** 删除声音 */
    suspend fun deleteVoice(id: String): ApiResult<Unit> = safeApiCall {
        api.deleteCloneVoice(id)
    }.map {
        // The cache entry is removed only after the server call succeeds, so a failed delete
        // leaves the cached voice in place.
        VoiceListCache.removeVoice(id)
    }

    /** 重命名声音 */
    suspend fun renameVoice(voiceId: String, newName: String): ApiResult<Unit> = safeApiCall {
        // The response body is dropped and VoiceListCache is not updated, so a cached entry keeps
        // its old name until the cache is next written.
        api.renameCloneVoice(voiceId, newName)
    }.map { }

    /** 克隆音声合成 */
    suspend fun synthesize(request: CloneSynthesizeRequest): ApiResult<TTSResponse> = safeApiCall {
        // Absent fields default to empty audio, the "mp3" format and zero duration, cost and
        // points.
        api.cloneSynthesize(request)
    }.map { rsp ->
        TTSResponse(
            audioBase64 = rsp.audioBase64 ?: "",
            format = rsp.format ?: "mp3",
            durationMs = rsp.durationMs ?: 0,
            cost = (rsp.cost ?: 0),
            remainingPoints = rsp.remainingPoints ?: 0
        )
    }

    /** 上架广场 */
    suspend fun applyToSquare(
        cloneVoiceId: String,
        name: String,
        description: String,
        category: String = ""
    ): ApiResult<String> = safeApiCall {
        // An unset category is sent as an empty string; a missing response message becomes a fixed
        // confirmation text.
        api.squareApply(
            mapOf(
                "clone_voice_id" to cloneVoiceId,
                "name" to name,
                "description" to description,
                "category" to category
            )
        )
    }.map { rsp -> rsp.message ?: "已提交审核" }

    /**
     * 试听 — 缓存优先策略：
     * 1. 尝试从预览缓存读取
     * 2. 缓存未命中时调用 cloneSynthesize 并写入缓存
     */
    suspend fun previewVoice(
        ctx: Context,
        voiceId: String,
        voiceName: String
    ): ApiResult<String> {
        // 优先从缓存读取
        val cached = PreviewCache.readBase64(ctx, voiceId)
        // A cache hit returns at once, with no network call.
        if (cached != null) return ApiResult.Success(cached)

        // 缓存未命中，调用 API
        val previewText = "今天天气真不错，我们出去玩吧"
        val request = CloneSynthesizeRequest(
            voiceId = voiceId,
            text = previewText,
            format = "mp3",
            speed = 1.0f,
            instruction = ""
        )

        // Only Success writes the cache; an Error passes through unchanged, so the next preview
        // for this voice calls the API again.
        return synthesize(request).let { result ->
            when (result) {
                is ApiResult.Success -> {
                    val audioBase64 = result.data.audioBase64
                    PreviewCache.writeBase64(ctx, voiceId, audioBase64)
                    ApiResult.Success(audioBase64)
                }
                is ApiResult.Error -> result
            }
        }
    }
}
