package com.dratezo.tts.service.reading

import android.util.Base64
import com.google.gson.Gson
import com.dratezo.tts.data.api.ApiClient
import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.data.model.CloneSynthesizeRequest
import java.util.concurrent.Semaphore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

/**
 * 朗读 HTTP 请求处理器。
 *
 * 将 HTTP API 请求转换为 TTS 合成调用，底层复用 [ApiService.cloneSynthesize]。
 * 支持通过 [TtsCacheManager] 缓存合成结果，避免重复请求同一音频。
 *
 * 线程安全说明：
 * - [cancelActive] 取消所有正在进行的合成协程，并重建作用域
 * - [handleTts] 每次使用 [scope.async] 创建新 Deferred；[handleVoices] 不使用该作用域
 */
class ReadingRequestHandler(
    private val apiService: ApiService = ApiClient.retrofit.create(ApiService::class.java),
    private val gson: Gson = Gson()
) {
    /**
     * 协程作用域，用于执行异步 HTTP 请求。
     * 使用 [SupervisorJob] 确保单个请求失败不影响其他协程。
     */
    private var scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** 最多允许 2 个并发合成请求 */
    private val synthesisSemaphore = Semaphore(2)

    /** 取消所有正在进行的合成请求 */
    fun cancelActive() {
        // A cancelled scope cannot start new coroutines, so it is replaced. Calls awaiting the old
        // one get a CancellationException, which the catch in handleTts turns into an empty array.
        scope.cancel()
        scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    /**
     * 处理 TTS 合成请求。
     *
     * 查缓存→命中直返→未命中调 API→写缓存。
     * 音色、语速和指令均实时从 [ReadingSessionManager] 读取。
     *
     * **缓存策略**：同文本+音色+指令+语速的重复请求直接返回缓存音频。
     *
     * API 调用通过 [scope.async] 在协程上下文中执行。
     *
     * @param text 要合成的文本内容（不能为空）
     * @param speed 语速；为 1.0 时使用会话配置的语速
     * @return WAV 格式音频字节数组；音色未选择、API 失败或文本为空时返回空数组
     */
    suspend fun handleTts(text: String, speed: Float = 1.0f): ByteArray {
        if (text.isBlank()) return byteArrayOf()

        // ── ① 确定音色（实时从 ReadingSessionManager 读取） ──
        val voiceId = ReadingSessionManager.voiceId
        if (voiceId.isEmpty()) return byteArrayOf()

        // ── ② 确定实际语速：如果客户端未传入（默认 1.0f）则使用配置值 ──
        val actualRate = if (speed == 1.0f) {
            ReadingSessionManager.speed
        } else {
            speed
        }

        // ── ③ 检查缓存（命中则直接返回，无需调用 API） ──
        val instruction = ReadingSessionManager.instruction
        // The cache key uses the unclamped rate while the request clamps it to 0.5–2.0. Rates 3.0
        // and 2.0 are therefore cached separately, though both synthesize at 2.0.
        TtsCacheManager.get(text, voiceId, instruction, actualRate)?.let { return it }

        // ── ④ 缓存未命中：构造请求 → 调用合音 API（在协程上下文中执行） ──
        val request = CloneSynthesizeRequest(
            voiceId = voiceId,
            text = text,
            format = "wav",
            speed = actualRate.coerceIn(0.5f, 2.0f),
            instruction = instruction,
            fromReading = true
        )

        // 限流：Semaphore(2) 控制最大 2 个并发合成请求。
        return try {
            // This Semaphore blocks the calling thread rather than suspending, so a third
            // concurrent call waits here. Acquire sits outside the inner try so release only
            // follows a successful acquire.
            synthesisSemaphore.acquire()
            try {
                // async+await 在协程上下文中执行，可被 cancel() 取消
                val response = scope.async { apiService.cloneSynthesize(request) }.await()
                // Early returns still pass through finally, so the permit is released.
                if (!response.isSuccessful) {
                    return byteArrayOf()
                }
                val body = response.body()
                if (body == null || !body.success) {
                    return byteArrayOf()
                }

                // ── ⑤ 解码音频 → 写入缓存 → 返回 ──
                val base64Audio = body.audioBase64 ?: ""
                // An empty payload is not cached, so the next identical request calls the API
                // again.
                if (base64Audio.isNotEmpty()) {
                    val audioBytes = Base64.decode(base64Audio, Base64.DEFAULT)
                    TtsCacheManager.put(text, voiceId, instruction, audioBytes, actualRate)
                    audioBytes
                } else {
                    byteArrayOf()
                }
            } finally {
                synthesisSemaphore.release()
            }
        } catch (_: Exception) {
            byteArrayOf()
        }
    }

    /**
     * 处理音色列表查询。
     *
     * 每次请求都实时调用 API 获取可用合音音色列表，并将响应体序列化为 JSON 返回。
     *
     * @return JSON 字符串，请求失败时返回 `{"success":false,"error":"获取音色列表失败"}`
     */
    suspend fun handleVoices(): String {
        return try {
            // Runs outside scope, so cancelActive does not cancel a voice list request.
            val response = withContext(Dispatchers.IO) { apiService.getCloneVoices() }
            if (response.isSuccessful) {
                gson.toJson(response.body())
            } else {
                """{"success":false,"error":"获取音色列表失败"}"""
            }
        } catch (_: Exception) {
            """{"success":false,"error":"获取音色列表失败"}"""
        }
    }

    /**
     * 处理设置音色请求。
     *
     * **实时生效**：更新会话中的音色配置，后续所有 TTS 请求立即使用新音色。
     *
     * @param voiceId 音色 ID
     * @return true 表示设置成功，false 表示 voiceId 为空（未更新配置）
     */
    fun handleSetVoice(voiceId: String): Boolean {
        if (voiceId.isBlank()) return false
        ReadingSessionManager.updateConfig(voiceId = voiceId)
        return true
    }

    /**
     * 处理健康检查请求。
     *
     * 从 [ReadingSessionManager] 的实时状态返回服务健康状态，反映当前合音服务运行情况。
     *
     * 返回 JSON 格式：
     * ```json
     * {"status":"ok","hasVoice":true,"voiceId":"voice-xxx","isActive":true}
     * ```
     *
     * @return JSON 字符串；status 固定为 "ok"，hasVoice 表示是否已选择音色，
     *         voiceId 为当前选择的音色 ID，isActive 表示合音服务是否激活
     */
    fun handleHealth(): String {
        val voiceId = ReadingSessionManager.voiceId
        val voiceSet = voiceId.isNotEmpty()
        val cfg = ReadingSessionManager.config
        // voiceId goes through gson.toJson so it is quoted and escaped; the booleans are inlined
        // as they are.
        return """{"status":"ok","hasVoice":$voiceSet,"voiceId":${gson.toJson(voiceId)},"isActive":${cfg.isActive}}"""
    }
}
