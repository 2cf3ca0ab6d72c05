/*
 * Plays one voice clip from a URL behind a tap-to-toggle chip. A tap either pauses the current
 * MediaPlayer or, on the IO dispatcher, reuses or prepares one, starts it and polls its position
 * into a 0..1 progress value. The UI, the completion listener, the polling loop and both teardown
 * helpers share the remembered state holders. Playback is reported to AudioPlaybackCoordinator
 * through begin on start and end on pause or disposal.
 */
package com.dratezo.tts.ui.community.audio

import android.media.AudioAttributes
import android.media.MediaPlayer
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Pause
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
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun MomentAudioPlayer(url: String, durationSec: Int = 0) {
    val scope = rememberCoroutineScope()
    val isPlaying = remember { mutableStateOf(false) }
    val progress = remember { mutableFloatStateOf(0f) }
    val loading = remember { mutableStateOf(false) }
    val loadFailed = remember { mutableStateOf(false) }
    // Keeps the player across taps, so a pause followed by a play resumes the same instance; null
    // means the next tap must build a new one.
    val player = remember { mutableStateOf<MediaPlayer?>(null) }
    val fullUrl = fullAudioUrl(url)

    // Keyed on Unit, so this disposal runs once, when the chip leaves composition, and ends the
    // coordinator entry and releases the player.
    DisposableEffect(Unit) {
        onDispose {
            AudioPlaybackCoordinator.end(fullUrl)
            stopAndRelease(player, isPlaying)
        }
    }

    fun toggle() {
        if (isPlaying.value) {
            player.value?.pause()
            isPlaying.value = false
            AudioPlaybackCoordinator.end(fullUrl)
            return
        }
        // Stops a second tap while the first player is still preparing, which would otherwise
        // create two MediaPlayers.
        if (loading.value && player.value == null) return
        loading.value = true
        // prepare() blocks on the network, so creating the player and polling its position run on
        // the IO dispatcher.
        scope.launch {
            withContext(Dispatchers.IO) {
                loadFailed.value = false
                try {
                    val p = player.value ?: MediaPlayer().apply {
                        setAudioAttributes(
                            AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build()
                        )
                        // If loading or preparing fails, the half-built player is released before
                        // the exception reaches the outer catch, which then sets loadFailed.
                        try {
                            setDataSource(fullUrl)
                            prepare()
                        } catch (e: Exception) {
                            release()
                            throw e
                        }
                        // On completion the player is kept rather than released, so the next tap
                        // calls start on it again.
                        setOnCompletionListener {
                            isPlaying.value = false
                            progress.floatValue = 0f
                        }
                    }.also { player.value = it }
                    p.setVolume(1f, 1f)
                    p.start()
                    isPlaying.value = true
                    // If this lambda is invoked, it stops and releases this player and resets the
                    // chip's state.
                    AudioPlaybackCoordinator.begin(fullUrl) {
                        stopSelf(player, isPlaying, progress, loadFailed)
                    }
                    // Runs until a pause, completion or teardown clears isPlaying or the player
                    // stops. For example, position 3000 ms of 12000 ms gives progress 0.25, and a
                    // duration of 0 or less gives 0.
                    while (isPlaying.value && p.isPlaying) {
                        val duration = p.duration
                        progress.floatValue =
                            if (duration > 0) p.currentPosition.toFloat() / duration else 0f
                        delay(200)
                    }
                } catch (_: Exception) {
                    isPlaying.value = false
                    loadFailed.value = true
                } finally {
                    // loading is cleared only here, after the polling loop has ended, not when
                    // prepare returns.
                    loading.value = false
                }
            }
        }
    }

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
                    if (isPlaying.value) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Color(0xFF1F2937),
                )
            }
            if (loading.value) {
                Text(
                    "加载中…",
                    modifier = Modifier.padding(horizontal = 4.dp),
                    color = Color(0xFF9E9E9E),
                    fontSize = 10.sp,
                )
            }
            VoiceWaveform(
                playing = isPlaying.value,
                progress = progress.floatValue,
                modifier = Modifier.width(110.dp),
            )
            Spacer(Modifier.width(6.dp))
            // Shows the seconds followed by a double quote, for example 12", and shows nothing
            // when durationSec is 0 or less.
            Text(
                text = if (durationSec > 0) "${durationSec}\"" else "",
                color = Color(0xFF1F2937),
                fontSize = 12.sp,
            )
        }
    }
}

/**
 * Stop and release are wrapped separately, so release still runs if stop throws. Nulling the
 * reference makes the next tap prepare a fresh player.
 */
private fun stopAndRelease(player: MutableState<MediaPlayer?>, isPlaying: MutableState<Boolean>) {
    player.value?.let { p ->
        try { p.stop() } catch (_: Exception) {}
        try { p.release() } catch (_: Exception) {}
    }
    player.value = null
    isPlaying.value = false
}

/**
 * Does the same teardown as stopAndRelease, and also zeroes progress and clears loadFailed.
 */
private fun stopSelf(
    player: MutableState<MediaPlayer?>,
    isPlaying: MutableState<Boolean>,
    progress: MutableFloatState,
    loadFailed: MutableState<Boolean>,
) {
    player.value?.let { p ->
        try { p.stop() } catch (_: Exception) {}
        try { p.release() } catch (_: Exception) {}
    }
    player.value = null
    isPlaying.value = false
    progress.floatValue = 0f
    loadFailed.value = false
}
