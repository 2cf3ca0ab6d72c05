/*
 * Holds one process-wide reading configuration: voice id, voice name, instruction, speed and an
 * active flag. Writers hold a lock on the object and swap in a whole new copy, so readers of
 * `config` see one complete snapshot. Whenever a write changes the voice id, the TTS cache is
 * cleared.
 */
package com.dratezo.tts.service.reading

import android.content.Context

object ReadingSessionManager {

    // 使用单例保证全局唯一，并通过 @Volatile 确保跨线程可见性
    @Volatile
    private var currentConfig = ReadingConfig()

    val config: ReadingConfig get() = currentConfig

    /**
     * 更新阅读配置，并将会话标记为活动状态
     */
    fun updateConfig(
        voiceId: String = "",
        voiceName: String? = null,
        instruction: String? = null,
        speed: Float = -1f
    ) {
        // Empty or null arguments keep the old value, as does a speed of zero or below. For
        // example, speed = -1f keeps 1.0f, while 1.5f replaces it. Every call marks the session
        // active.
        synchronized(this) {
            val oldVoiceId = currentConfig.voiceId
            currentConfig = currentConfig.copy(
                voiceId = if (voiceId.isNotEmpty()) voiceId else currentConfig.voiceId,
                voiceName = voiceName ?: currentConfig.voiceName,
                instruction = instruction ?: currentConfig.instruction,
                speed = if (speed > 0) speed else currentConfig.speed,
                isActive = true
            )

            // 如果 voiceId 发生变化，清理 TTS 缓存
            if (voiceId.isNotEmpty() && voiceId != oldVoiceId) {
                TtsCacheManager.clear()
            }
        }
    }

    /**
     * 保存朗读页选择的音色、语速与情绪；会话的运行状态保持不变
     */
    fun saveConfig(config: ReadingConfig, ctx: Context) {
        synchronized(this) {
            if (config.voiceId != currentConfig.voiceId) TtsCacheManager.clear()
            // The incoming `isActive` is ignored; the current running state carries over.
            currentConfig = config.copy(isActive = currentConfig.isActive)
        }
    }

    fun startSession() {
        synchronized(this) { currentConfig = currentConfig.copy(isActive = true) }
    }

    fun stopSession() {
        synchronized(this) { currentConfig = currentConfig.copy(isActive = false) }
    }

    fun reset() {
        currentConfig = ReadingConfig()
        TtsCacheManager.clear()
    }

    /**
     * Each getter takes the lock on its own, so reading two of them in a row may mix values from
     * different snapshots.
     */
    val voiceId: String get() = synchronized(this) { currentConfig.voiceId }
    val voiceName: String get() = synchronized(this) { currentConfig.voiceName }
    val instruction: String get() = synchronized(this) { currentConfig.instruction }
    val speed: Float get() = synchronized(this) { currentConfig.speed }

    data class ReadingConfig(
        var voiceId: String = "",
        var voiceName: String = "",
        var instruction: String = "",
        var speed: Float = 1.0f,
        var isActive: Boolean = false
    )
}
