/*
 * Drives voice preview playback for two lists, system voices and square voices, and exposes
 * Compose state telling the UI which item is loading and which is playing. Each preview call stops
 * whatever else is running and marks the voice as loading. In a coroutine it then either plays a
 * cached clip or fetches audio from the matching repository. It hands the clip to the shared
 * player with callbacks that move the id from loading to playing, clear it when done, or report an
 * error. After release the scope is cancelled and no new preview can start.
 */
package com.dratezo.tts.ui.tts

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.dratezo.tts.data.model.SquareVoice
import com.dratezo.tts.data.model.Voice
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.SquareRepository
import com.dratezo.tts.data.repository.TTSRepository
import com.dratezo.tts.util.VoicePreviewCache
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class VoiceCenterPreviewState(
    private val ctx: Context,
    private val ttsRepo: TTSRepository,
    private val squareRepo: SquareRepository,
) {
    private companion object {
        const val SYSTEM_NS = "system"
        const val SQUARE_NS = "square"
        /**
         * 24 * 60 * 60 * 1000 = 86,400,000 ms, the cache lifetime passed to isValid for square
         * clips.
         */
        const val SQUARE_TTL_MS = 24 * 60 * 60 * 1000L
        const val SYSTEM_TTL_MS = 0L
    }

    /**
     * SupervisorJob keeps one failed preview job from cancelling the scope, and the Main
     * dispatcher keeps the state writes below on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val player = VoicePreviewController(ctx, scope)
    /**
     * Holds only the most recent load; the stop methods cancel it so a late result cannot start
     * playback after the user stopped.
     */
    private var loadJob: Job? = null

    /**
     * Loading ids are set from the tap until playback begins, previewing ids from then until done;
     * the stop methods clear both.
     */
    var systemPreviewingId by mutableStateOf<String?>(null)
        private set
    var systemLoadingId by mutableStateOf<String?>(null)
        private set
    var squarePreviewingId by mutableStateOf<Int?>(null)
        private set
    var squareLoadingId by mutableStateOf<Int?>(null)
        private set

    fun previewSystem(voice: Voice, useVolc: Boolean) {
        // Tapping the voice that is already playing acts as a toggle and stops it.
        if (systemPreviewingId == voice.id) {
            stopSystem()
            return
        }
        // Ignores taps while a system clip is still loading, so a second request cannot replace
        // loadJob mid-fetch.
        if (systemLoadingId != null) return

        // Stops both lists, so at most one preview is active across system and square voices.
        stopAll()
        val volc = useVolc || voice.provider == "volcengine"
        // The prefix splits the cache per provider: id "abc" with provider "volcengine" gives
        // "volc_abc"; otherwise it gives "dratezo_abc" unless useVolc is set.
        val namespaceKey = (if (volc) "volc_" else "dratezo_") + voice.id
        val cacheFile = VoicePreviewCache.file(ctx, SYSTEM_NS, namespaceKey)
        val onPlaying = {
            systemLoadingId = null
            systemPreviewingId = voice.id
        }
        val onDone = { systemPreviewingId = null }
        val onError = {
            systemLoadingId = null
            toast("试听播放失败")
        }

        // Set before launching so the UI shows loading at once and the guard above sees it.
        systemLoadingId = voice.id
        loadJob = scope.launch {
            if (VoicePreviewCache.isValid(ctx, SYSTEM_NS, namespaceKey, SYSTEM_TTL_MS)) {
                player.playFile(cacheFile, onPlaying, onDone, onError)
                return@launch
            }

            when (val result = ttsRepo.previewVoice(voice.id, volc)) {
                is ApiResult.Success -> {
                    // A blank payload means no audio; loading is cleared here because no player
                    // callback will run.
                    if (result.data.isBlank()) {
                        toast("暂无试听音频")
                        systemLoadingId = null
                        return@launch
                    }
                    // Loading stays set until the player calls onPlaying or onError.
                    player.playBase64(result.data, cacheFile, onPlaying, onDone, onError)
                }
                is ApiResult.Error -> {
                    systemLoadingId = null
                    toast(result.message.ifBlank { "试听加载失败" })
                }
            }
        }
    }

    fun previewSquare(voice: SquareVoice) {
        if (squarePreviewingId == voice.id) {
            stopSquare()
            return
        }
        // Same guard as for system voices: no new square request while one is loading.
        if (squareLoadingId != null) return

        stopAll()
        // Square clips are keyed by the numeric id alone; for example, id 42 uses key "42".
        val cacheFile = VoicePreviewCache.file(ctx, SQUARE_NS, voice.id.toString())
        val onPlaying = {
            squareLoadingId = null
            squarePreviewingId = voice.id
        }
        val onDone = { squarePreviewingId = null }
        val onError = {
            squareLoadingId = null
            toast("试听加载失败")
        }

        squareLoadingId = voice.id
        loadJob = scope.launch {
            if (VoicePreviewCache.isValid(ctx, SQUARE_NS, voice.id.toString(), SQUARE_TTL_MS)) {
                player.playFile(cacheFile, onPlaying, onDone, onError)
                return@launch
            }

            // On a cache miss the detail request supplies the preview URL.
            when (val result = squareRepo.getDetail(voice.id)) {
                is ApiResult.Success -> {
                    val previewUrl = result.data.previewUrl
                    if (previewUrl.isBlank()) {
                        toast("暂无试听音频")
                        squareLoadingId = null
                        return@launch
                    }
                    player.playUrl(previewUrl, cacheFile, onPlaying, onDone, onError)
                }
                is ApiResult.Error -> {
                    squareLoadingId = null
                    toast(result.message.ifBlank { "试听加载失败" })
                }
            }
        }
    }

    fun stopSystem() {
        // loadJob is shared, so stopping either list also aborts a pending load started by the
        // other.
        loadJob?.cancel()
        player.stop()
        systemPreviewingId = null
        systemLoadingId = null
    }

    fun stopSquare() {
        loadJob?.cancel()
        player.stop()
        squarePreviewingId = null
        squareLoadingId = null
    }

    fun stopAll() {
        stopSystem()
        stopSquare()
    }

    fun release() {
        stopAll()
        // After this, scope.launch starts nothing, so this instance can no longer preview.
        scope.cancel()
    }

    private fun toast(msg: String) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
    }
}
