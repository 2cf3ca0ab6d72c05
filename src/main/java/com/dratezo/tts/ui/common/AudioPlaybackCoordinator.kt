/*
 * Keeps one playback owner at a time: begin first stops a different previous owner through its
 * stored callback, and end clears ownership only for the matching token.
 */
package com.dratezo.tts.ui.common

/**
 * 全局单音源播放协调器：
 * - 任意时刻只允许一个来源占用播放器
 * - 新来源开始时先停止上一个来源，并登记自己的停止回调
 */
object AudioPlaybackCoordinator {
    private var currentToken: Any? = null
    private var stopCurrent: (() -> Unit)? = null

    fun begin(token: Any, onStop: () -> Unit) {
        val previousToken = currentToken
        // Calling begin again with the same token only swaps in the new callback and does not stop
        // anything.
        if (previousToken != null && previousToken != token) {
            stopCurrent?.invoke()
        }
        currentToken = token
        stopCurrent = onStop
    }

    fun end(token: Any) {
        if (currentToken == token) {
            currentToken = null
            stopCurrent = null
        }
    }

    /** 强制停止当前正在播放的来源 */
    fun stopAll() {
        stopCurrent?.invoke()
        currentToken = null
        stopCurrent = null
    }
}
