/*
 * Shows a square, rounded cover for a moment with an optional voice clip. It loads the image from
 * a URL, or falls back to a bundled drawable when no URL is given. When the moment has playable
 * audio, a tap on the cover or the round button plays or pauses one MediaPlayer. That player and
 * the playback flags live in remembered Compose state. A coroutine polls the position to draw a
 * progress bar, and the player is released when the cover leaves composition.
 */
package com.dratezo.tts.ui.community

import android.media.MediaPlayer
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent
import com.dratezo.tts.R
import com.dratezo.tts.ui.common.AudioPlaybackCoordinator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 动态单张封面：无图用 [R.drawable.home_bg]；有图用 URL 加载；可播语音则播放/暂停。 */
@Composable
fun MomentMediaCover(
    imageUrl: String?,
    audioUrl: String?,
    hasAudio: Boolean,
    durationSec: Int,
    onImageClick: () -> Unit = {},
) {
    // Coroutines launched here are cancelled when the composable leaves composition, which also
    // ends the polling loop.
    val scope = rememberCoroutineScope()
    var isPlaying by remember { mutableStateOf(false) }
    var playProgress by remember { mutableFloatStateOf(0f) }
    // Set while a prepare is in flight, so a second tap cannot launch a second player before the
    // first is stored.
    var isPreparing by remember { mutableStateOf(false) }
    // Null means no player exists yet or it has been released; it is kept across recompositions so
    // a paused player can be resumed.
    val mediaPlayer = remember { mutableStateOf<MediaPlayer?>(null) }

    // Stop and release each sit in their own try, so a stop that throws on a never-prepared player
    // still reaches release. Resetting the fields lets the next toggle build a fresh player.
    fun releasePlayer() {
        mediaPlayer.value?.let {
            try {
                it.stop()
            } catch (e: Exception) {
            }
            try {
                it.release()
            } catch (e: Exception) {
            }
        }
        mediaPlayer.value = null
        isPlaying = false
        playProgress = 0f
    }

    // Does the same steps as releasePlayer. It serves as the completion listener and the error
    // path, and resets progress to 0, which hides the progress bar.
    fun stopSelf() {
        mediaPlayer.value?.let {
            try {
                it.stop()
            } catch (e: Exception) {
            }
            try {
                it.release()
            } catch (e: Exception) {
            }
        }
        mediaPlayer.value = null
        isPlaying = false
        playProgress = 0f
    }

    fun toggle() {
        if (!hasAudio || audioUrl.isNullOrBlank()) return
        // Pausing keeps the player, so the next tap takes the current-player branch and resumes
        // from the paused position.
        if (isPlaying) {
            mediaPlayer.value?.pause()
            isPlaying = false
            AudioPlaybackCoordinator.end(audioUrl ?: "")
        } else {
            // isPreparing is cleared only after start succeeds or in the catch, so taps in between
            // are ignored.
            if (isPreparing) return
            isPreparing = true
            scope.launch {
                // prepare() blocks while the source is fetched, so it runs off the main thread.
                withContext(Dispatchers.IO) {
                    try {
                        val current = mediaPlayer.value
                        if (current != null) {
                            current.start()
                        } else {
                            val created = MediaPlayer()
                            // The player is stored as soon as it is created, so a failed prepare
                            // is released by stopSelf() and the next tap starts from scratch.
                            mediaPlayer.value = created
                            created.setDataSource(fullAudioUrl(audioUrl))
                            created.setOnCompletionListener { stopSelf() }
                            created.prepare()
                            created.start()
                        }
                        isPlaying = true
                        isPreparing = false
                        // Polls the playback position to drive the progress bar
                        while (isPlaying) {
                            val player = mediaPlayer.value ?: break
                            val duration = player.duration
                            // A non-positive duration is skipped to avoid dividing by it. For
                            // example, 3000 ms into 12000 ms gives 0.25, and the bar fills a
                            // quarter of the width.
                            if (duration > 0) {
                                playProgress = player.currentPosition.toFloat() / duration
                            }
                            // At 200 ms per step, the bar updates about five times a second.
                            delay(200)
                        }
                    } catch (e: Exception) {
                        stopSelf()
                        isPreparing = false
                    }
                }
            }
        }
    }

    // Keyed on Unit, so it is set up once. Disposal releases the player and passes the non-blank
    // URL to AudioPlaybackCoordinator.end.
    DisposableEffect(Unit) {
        onDispose {
            releasePlayer()
            if (!audioUrl.isNullOrBlank()) {
                AudioPlaybackCoordinator.end(audioUrl)
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .clip(RoundedCornerShape(14.dp))
            .background(Color(0xFFE8E8E8))
            .clickable {
                // With playable audio, a tap anywhere on the cover toggles playback and
                // onImageClick is never called. Without playable audio, the tap goes to
                // onImageClick.
                if (hasAudio && !audioUrl.isNullOrBlank()) {
                    toggle()
                } else {
                    onImageClick()
                }
            },
        contentAlignment = Alignment.Center
    ) {
        if (!imageUrl.isNullOrBlank()) {
            // The image URL is passed through the same fullAudioUrl helper used for the audio
            // source.
            SubcomposeAsyncImage(
                model = fullAudioUrl(imageUrl),
                contentDescription = "动态图片",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            ) {
                SubcomposeAsyncImageContent()
            }
        } else {
            Image(
                painter = painterResource(R.drawable.home_bg),
                contentDescription = "默认背景",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }

        if (hasAudio) {
            // If hasAudio is true but the URL is blank, no controls are drawn.
            if (!audioUrl.isNullOrBlank()) {
                IconButton(
                    onClick = { toggle() },
                    modifier = Modifier.size(46.dp),
                ) {
                    Surface(
                        shape = CircleShape,
                        color = Color.Black.copy(alpha = 0.55f),
                    ) {
                        Icon(
                            imageVector = if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                            contentDescription = if (isPlaying) "暂停" else "播放",
                            tint = Color.White,
                            modifier = Modifier.padding(8.dp),
                        )
                    }
                }

                // The badge is shown only for a positive duration; 0 or negative hides it.
                if (durationSec > 0) {
                    Surface(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(6.dp),
                        shape = RoundedCornerShape(6.dp),
                        color = Color.Black.copy(alpha = 0.6f),
                    ) {
                        Text(
                            text = formatDurationB(durationSec),
                            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                            color = Color.White,
                            fontSize = 11.sp,
                        )
                    }
                }

                // The bar appears after the first poll with a positive position. A pause keeps it
                // at the last value, and stopSelf or release hides it by setting 0.
                if (playProgress > 0f) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                            .height(4.dp)
                            .background(Color(0x66000000)),
                    ) {
                        // The inner bar's width is the fraction playProgress of the outer bar,
                        // from 0 to 1.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(playProgress)
                                .height(4.dp)
                                .background(Color.White),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Formats seconds as minutes and a two-digit seconds part, with no hour field. For example, 125
 * gives "2:05", 59 gives "0:59", and 3700 gives "61:40".
 */
private fun formatDurationB(sec: Int): String =
    "${sec / 60}:${(sec % 60).toString().padStart(2, '0')}"
