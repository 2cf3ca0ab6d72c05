/*
 * Renders a tappable voice-message bar that streams audio from a URL through MediaPlayer and shows
 * a play or pause icon, a waveform fed by playback progress, and the duration label. A tap either
 * pauses the current player or, on first use, builds and prepares one on the IO dispatcher. It
 * then starts playback, registers a stop callback with AudioPlaybackCoordinator, and polls the
 * position every 200 ms. Both the coordinator callback and leaving composition tear the player
 * down, so the next tap builds a fresh one. The remembered state holders are shared by the
 * composable, the coroutine and the two helper functions.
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
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.ui.common.AudioPlaybackCoordinator
import com.dratezo.tts.ui.community.fullAudioUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 圆角 Surface 播放条：白底 + 细灰边，依次为播放按钮、波形、时长。
 * 播放前对 URL 做拼接；释放 MediaPlayer；同一时只允许一条播放（共用 AudioPlaybackCoordinator）。
 */
@Composable
fun VoiceBubblePlayer(url: String, durationSec: Int) {
    val scope = rememberCoroutineScope()
    val playing = remember { mutableStateOf(false) }
    // Holds the playback fraction from 0 to 1 that the waveform draws.
    val progress = remember { mutableFloatStateOf(0f) }
    val player = remember { mutableStateOf<MediaPlayer?>(null) }
    // Set while a player is being built and prepared, so repeated taps do not launch a second
    // prepare.
    val preparing = remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once. When the bubble leaves composition, it ends the coordinator
    // registration for this URL and releases the player.
    DisposableEffect(Unit) {
        onDispose {
            AudioPlaybackCoordinator.end(url)
            releasePlayer(player, playing)
        }
    }

    // 播放中则暂停；否则在 IO 线程准备并开始播放，同时轮询进度。
    fun toggle() {
        // Pausing keeps the player instance, so the next tap reuses it and resumes from the same
        // position.
        if (playing.value) {
            player.value?.pause()
            playing.value = false
            AudioPlaybackCoordinator.end(url)
        } else {
            if (preparing.value) return
            preparing.value = true
            scope.launch {
                withContext(Dispatchers.IO) {
                    try {
                        // A paused player is reused; a new one is built only when none is stored.
                        var p = player.value
                        if (p == null) {
                            p = MediaPlayer().apply {
                                try {
                                // 媒体用途（非通话）+ 音乐内容类型
                                setAudioAttributes(AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_MEDIA)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                    .build())
                                setDataSource(fullAudioUrl(url))
                                // prepare 含网络缓冲，放在 IO 线程，避免阻塞主线程
                                prepare()
                                setVolume(1f, 1f)
                                // Clearing playing here also makes the polling loop exit on its
                                // next check.
                                setOnCompletionListener {
                                    playing.value = false
                                    progress.floatValue = 0f
                                }
                                } catch (e: Exception) { release(); throw e }
                            }
                            // If the scope was cancelled during prepare, the new player is
                            // released instead of being stored.
                            if (!isActive) { p.release(); return@withContext }
                            player.value = p
                        }
                        preparing.value = false
                        // On a reused paused player, start resumes playback at the point where it
                        // was paused.
                        if (!p.isPlaying) p.start()
                        playing.value = true
                        // 抢占：其它任何播放开始时由协调方回调本条停播
                        AudioPlaybackCoordinator.begin(url) {
                            stopSelf(player, playing, progress)
                        }
                        // 进度轮询（协程随组合离开而取消）
                        while (playing.value && p.isPlaying) {
                            // For example, a position of 3000 ms in a 12000 ms clip gives 0.25. A
                            // duration of zero or less gives 0.
                            progress.floatValue = if (p.duration > 0) p.currentPosition.toFloat() / p.duration else 0f
                            delay(200)
                        }
                    } catch (e: Exception) {
                        // Any failure, such as a bad source or a prepare error, only clears the
                        // playing and preparing flags. This also ends the polling loop.
                        playing.value = false
                        preparing.value = false
                    }
                }
            }
        }
    }

    // Both the whole surface and the inner icon button call toggle.
    Surface(
        onClick = { toggle() },
        shape = RoundedCornerShape(16.dp),
        color = Color.White,
        border = BorderStroke(1.dp, Color(0xFFEDEDED)),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(
                onClick = { toggle() },
                modifier = Modifier.size(22.dp),
            ) {
                Icon(
                    imageVector = if (playing.value) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Color(0xFF1F2937),
                )
            }
            VoiceWaveform(
                playing.value,
                progress.floatValue,
                Modifier.width(110.dp),
            )
            Text(
                text = "${durationSec}\"",
                color = Color(0xFF1F2937),
                fontSize = 12.sp,
            )
        }
    }
}

/**
 * Used on dispose. Stop and release each sit in their own try, so a failing stop still lets
 * release run. Progress is left untouched.
 */
private fun releasePlayer(
    player: MutableState<MediaPlayer?>,
    playing: MutableState<Boolean>,
) {
    player.value?.let {
        try { it.stop() } catch (_: Exception) {}
        try { it.release() } catch (_: Exception) {}
    }
    player.value = null
    playing.value = false
}

/**
 * Used as the coordinator callback. It does the same teardown as releasePlayer, but also resets
 * progress to 0, so the waveform returns to its start.
 */
private fun stopSelf(
    player: MutableState<MediaPlayer?>,
    playing: MutableState<Boolean>,
    progress: MutableFloatState,
) {
    player.value?.let {
        try { it.stop() } catch (_: Exception) {}
        try { it.release() } catch (_: Exception) {}
    }
    player.value = null
    playing.value = false
    progress.floatValue = 0f
}
