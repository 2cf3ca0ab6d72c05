/*
 * Plays a voice clip held in memory by writing its bytes to a cache file and playing that file
 * with a MediaPlayer, shown as a tappable bubble with a play/pause icon, a waveform and a duration
 * label. A tap either pauses the current player or launches an IO coroutine that creates or reuses
 * the player, starts it, registers it with AudioPlaybackCoordinator and updates progress every 200
 * ms. The remembered playing, progress and player states are shared by the toggle logic, the
 * completion listener, the coordinator callback and the UI. When the composable leaves composition
 * or the file changes, the coordinator entry is ended, the player is released and the cache file
 * is deleted.
 */
package com.dratezo.tts.ui.community.audio

import android.media.AudioAttributes
import android.media.MediaPlayer
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.ui.common.AudioPlaybackCoordinator
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 直接播放本地字节，支持暂停 / 恢复 / 进度重置 / 跟全局音频协调。
 *
 *  - 外观：圆角 Surface + 播放钮 + 波形 + 时长。
 *  - 临时音频文件写入 cacheDir；组件销毁时由 [DisposableEffect] 删除本地缓存。
 */
@Composable
fun LocalVoiceBubblePlayer(
    bytes: ByteArray,
    durationSec: Int,
    name: String? = null,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val playing = remember { mutableStateOf(false) }
    val progress = remember { mutableFloatStateOf(0f) }
    val player = remember { mutableStateOf<MediaPlayer?>(null) }
    // Takes the text after the last dot of name, so "clip.mp3" gives "mp3". A null name, or a name
    // with no dot or a blank suffix, falls back to "m4a".
    val ext = remember(name) {
        (name ?: "").substringAfterLast(".", "").ifBlank { "m4a" }
    }
    // Runs again whenever bytes or ext change and writes a new file each time. The millisecond
    // timestamp gives files created at different times different names.
    val file = remember(bytes, ext) {
        val f = File(context.cacheDir, "composer_voice_${System.currentTimeMillis()}.$ext")
        f.writeBytes(bytes)
        f
    }

    // Used on dispose. Each call has its own try so that a failing stop() still lets release()
    // run. Unlike stopSelf, this keeps the current progress value.
    fun releasePlayer() {
        player.value?.apply {
            try { stop() } catch (_: Exception) {}
            try { release() } catch (_: Exception) {}
        }
        player.value = null
        playing.value = false
    }
    // Given to the coordinator as its stop callback. Besides releasing the player, it resets
    // progress to 0 so the waveform shows the clip from the start.
    fun stopSelf() {
        player.value?.apply {
            try { stop() } catch (_: Exception) {}
            try { release() } catch (_: Exception) {}
        }
        player.value = null
        playing.value = false
        progress.floatValue = 0f
    }

    // Keyed on file, so a new file disposes the old effect, which deletes the previous cache file.
    DisposableEffect(file) {
        onDispose {
            AudioPlaybackCoordinator.end(file.absolutePath)
            releasePlayer()
            try { file.delete() } catch (_: Exception) {}
        }
    }

    fun toggle() {
        // The pause path keeps player.value, so the next toggle reuses the same player and resumes
        // from the paused position.
        if (playing.value) {
            player.value?.pause()
            playing.value = false
            AudioPlaybackCoordinator.end(file.absolutePath)
            return
        }
        scope.launch {
            withContext(Dispatchers.IO) {
                try {
                    // A paused player is reused. Otherwise a new one is built, prepared
                    // synchronously on the IO dispatcher and stored in player.value.
                    val p = player.value ?: MediaPlayer().apply {
                        setAudioAttributes(
                            AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build()
                        )
                        try {
                            setDataSource(file.absolutePath)
                            prepare()
                        } catch (e: Exception) {
                            // Releases the half-built player so a failed prepare does not leave it
                            // allocated. The rethrow reaches the outer catch, which clears
                            // playing.
                            release()
                            throw e
                        }
                        setVolume(1f, 1f)
                        // On natural completion, p.isPlaying turns false and the polling loop
                        // below exits.
                        setOnCompletionListener {
                            playing.value = false
                            progress.floatValue = 0f
                        }
                    }.also { player.value = it }
                    if (!p.isPlaying) p.start()
                    playing.value = true
                    AudioPlaybackCoordinator.begin(file.absolutePath) {
                        stopSelf()
                    }
                    // Stops when toggle pauses (playing is false) or playback ends. For example,
                    // 3000 ms of 12000 ms gives progress 0.25. A non-positive duration gives 0.
                    while (playing.value && p.isPlaying) {
                        progress.floatValue = if (p.duration > 0) {
                            p.currentPosition.toFloat() / p.duration
                        } else 0f
                        delay(200)
                    }
                } catch (_: Exception) {
                    playing.value = false
                }
            }
        }
    }

    // 样式：RoundedCornerShape 16dp + 1dp #EDEDED 边 + 白底 + #1F2937 字。
    val bubbleShape = RoundedCornerShape(16.dp)
    val bubbleColor = Color(0xFFFFFFFF)
    val bubbleBorder = BorderStroke(1.dp, Color(0xFFEDEDED))
    // Both the whole bubble and the icon button call toggle.
    androidx.compose.material3.Surface(
        onClick = ::toggle,
        modifier = modifier,
        shape = bubbleShape,
        color = bubbleColor,
        border = bubbleBorder
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = ::toggle, modifier = Modifier.size(22.dp)) {
                Icon(
                    if (playing.value) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Color(0xFF1F2937)
                )
            }
            VoiceWaveform(
                playing = playing.value,
                progress = progress.floatValue,
                modifier = Modifier.width(110.dp)
            )
            // Shows durationSec with a trailing double quote, so 12 becomes 12".
            androidx.compose.material3.Text(
                text = "${durationSec}\"",
                modifier = Modifier,
                color = Color(0xFF1F2937),
                fontSize = 12.sp
            )
        }
    }
}
