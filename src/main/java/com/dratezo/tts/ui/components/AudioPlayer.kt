/*
 * Renders a playback bar for one base64 audio string, with a seek slider, elapsed and total
 * seconds, a play/pause button and optional download actions. Playback is delegated to an
 * AudioPlayerController, whose state flow is collected so that each emission recomposes the
 * slider, labels and play icon. The string is loaded when it first appears and again whenever it
 * changes, and the controller is disposed when the player leaves composition. The download buttons
 * pass the same string to FileDownloader and CoverVideoDownloader on coroutines tied to this
 * composition.
 */
package com.dratezo.tts.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.ui.theme.purplePrimary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun AudioPlayer(
    audioBase64: String,
    modifier: Modifier = Modifier,
    autoPlay: Boolean = false,
    showDownload: Boolean = true
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Compose state, so writes from the slider callback trigger recomposition like any other
    // remembered state.
    var isUserSeeking by remember { mutableStateOf(false) }
    // Held here, not in the controller, so the video button can show a spinner and ignore clicks
    // while its download runs.
    var isDownloadingVideo by remember { mutableStateOf(false) }

    // Created once per composition instance and kept across recompositions, so the single
    // onDispose below releases the same object that every callback uses.
    val controller = remember { AudioPlayerController(context) }
    val state by controller.state.collectAsState()

    // Keyed on the audio string, so a new string cancels this effect and loads again;
    // recomposition with the same string does not reload.
    LaunchedEffect(audioBase64) {
        controller.load(audioBase64, autoPlay)
    }

    // The Unit key makes this run once on entry, with dispose called exactly once when the player
    // leaves composition.
    DisposableEffect(Unit) {
        onDispose { controller.dispose() }
    }

    Column(modifier = modifier) {
        // Progress Bar
        val progress = if (state.durationMs > 0) state.currentMs.toFloat() / state.durationMs else 0f
        // The ratio is guarded against a zero duration, which would otherwise divide by zero
        // before loading finishes; 1500 ms of 6000 ms gives 0.25.
        Slider(
            value = progress,
            onValueChange = { value ->
                isUserSeeking = true
                controller.seekTo((value * state.durationMs).toInt())
            },
            onValueChangeFinished = { isUserSeeking = false },
            modifier = Modifier.fillMaxWidth(),
            colors = SliderDefaults.colors(
                thumbColor = purplePrimary,
                activeTrackColor = purplePrimary
            )
        )

        // Time Labels
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Integer division truncates, so 1999 ms shows as 1s.
            Text(
                text = "${state.currentMs / 1000}s",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.outline
            )
            Text(
                text = "${state.durationMs / 1000}s",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.outline
            )
        }

        Spacer(modifier = Modifier.height(4.dp))

        // Controls
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The same button pauses or resumes; the icon and its description follow
            // state.isPlaying from the collected flow.
            IconButton(onClick = { controller.toggle() }) {
                Icon(
                    imageVector = if (state.isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                    contentDescription = if (state.isPlaying) "暂停" else "播放",
                    tint = purplePrimary
                )
            }

            // With showDownload false, both download actions and their spacers are left out,
            // leaving the play button alone in the centred row.
            if (showDownload) {
                Spacer(modifier = Modifier.width(8.dp))
                IconButton(onClick = {
                    scope.launch {
                        // The save runs on the IO dispatcher so file writing stays off the main
                        // thread; the scope is cancelled when the player leaves composition.
                        withContext(Dispatchers.IO) {
                            // The name is unique only to the millisecond, so two saves in the same
                            // millisecond get the same name.
                            val fileName = "dratezo_tts_${System.currentTimeMillis()}.mp3"
                            FileDownloader.downloadAndToast(
                                context, audioBase64, fileName
                            )
                        }
                    }
                }) {
                    Icon(
                        imageVector = Icons.Default.Download,
                        contentDescription = "下载",
                        tint = MaterialTheme.colorScheme.outline
                    )
                }

                Spacer(modifier = Modifier.width(8.dp))
                // A corner radius far above half the height clamps into fully rounded ends, giving
                // a pill-shaped button.
                Surface(
                    onClick = {
                        if (!isDownloadingVideo) {
                            scope.launch {
                                val fileName = "dratezo_video_${System.currentTimeMillis()}.mp3"
                                CoverVideoDownloader.downloadAudioAsVideo(
                                    ctx = context,
                                    audioBase64 = audioBase64,
                                    fileName = fileName,
                                    onStart = {
                                        isDownloadingVideo = true
                                    },
                                    onDone = {
                                        isDownloadingVideo = false
                                    },
                                    onError = {isDownloadingVideo = false})

                            }
                        }
                    },
                    color = Color(0xFF10B981),
                    shape = RoundedCornerShape(999.dp)
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The spinner replaces the icon at a similar size, so the label beside it
                        // does not shift.
                        if (isDownloadingVideo) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(16.dp),
                                color = Color.White,
                                strokeWidth = 2.dp
                            )
                        } else {
                            Icon(
                                imageVector = Icons.Default.VideoLibrary,
                                contentDescription = null,
                                modifier = Modifier.size(18.dp),
                                tint = Color.White
                            )
                        }
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(
                            text = "下载视频",
                            color = Color.White,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
            }
        }
    }
}
