/*
 * Renders a tappable row that plays the slice of an audio file between startMs and endMs, with a
 * play/pause icon, a waveform showing progress and the clip length in seconds. toggle pauses
 * playback, resumes the existing MediaPlayer, or creates one seeked to startMs. Each start
 * registers with AudioPlaybackCoordinator under this clip's token and passes release as the
 * callback. progressLoop then polls the position until the clip ends. release tears everything
 * down when the range changes and when the row leaves composition.
 */
package com.dratezo.tts.ui.community.composer

import android.media.MediaPlayer
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.ui.common.AudioPlaybackCoordinator
import com.dratezo.tts.ui.community.audio.VoiceWaveform
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun AudioPreviewPlayer(file: File, startMs: Long, endMs: Long) {
  val context = LocalContext.current
  val scope = rememberCoroutineScope()
  var playing by remember { mutableStateOf(false) }
  var progress by remember { mutableFloatStateOf(0f) }
  var player by remember { mutableStateOf<MediaPlayer?>(null) }
  var stopJob by remember { mutableStateOf<Job?>(null) }
  // Identifies this clip to the coordinator; the same file with ranges 0-3000 and 3000-6000 yields
  // two distinct tokens.
  val token = "${file.absolutePath}:$startMs-$endMs"

  // May run more than once: each step tolerates a null player or job, and stop/release failures
  // are swallowed so the state is still reset.
  fun release() {
    AudioPlaybackCoordinator.end(token)
    stopJob?.cancel()
    stopJob = null
    player?.let {
      runCatching { it.stop() }
      runCatching { it.release() }
    }
    player = null
    playing = false
    progress = 0f
  }

  // Also runs on first composition, where there is nothing to release; on later range changes it
  // drops a player that was seeked to the old start.
  LaunchedEffect(startMs, endMs) { release() }
  DisposableEffect(Unit) { onDispose { release() } }

  // Polls the playback position and stops once the clip end is reached.
  fun progressLoop(p: MediaPlayer) {
    stopJob = scope.launch {
      // Clamped to at least 1 so an empty range cannot divide by zero; with startMs 2000, endMs
      // 5000 and position 3500, progress is 1500/3000 = 0.5.
      val duration = (endMs - startMs).coerceAtLeast(1L)
      while (playing) {
        val pos = p.currentPosition.toLong()
        progress = ((pos - startMs).toFloat() / duration).coerceIn(0f, 1f)
        // Playback finishes either on reaching endMs or when the player stops by itself, for
        // example at the end of a file shorter than endMs.
        if (pos < endMs && p.isPlaying) {
          delay(150)
        } else {
          AudioPlaybackCoordinator.end(token)
          playing = false
          progress = 0f
          runCatching { p.release() }
          // Clears the shared reference only if it still points at this instance, so a newer
          // player is not dropped.
          if (player === p) player = null
          break
        }
      }
    }
  }

  fun toggle() {
    if (playing) {
      player?.pause()
      playing = false
      AudioPlaybackCoordinator.end(token)
      return
    }
    // Resume path: the paused player continues from its current position, and a new progress loop
    // is started because the previous loop exits once playing is false.
    val p = player
    if (p != null) {
      runCatching { p.start() }
      playing = true
      AudioPlaybackCoordinator.begin(token) { release() }
      progressLoop(p)
      return
    }
    // Fresh start: if any setup step throws, the partly built player is released and a toast is
    // shown instead of entering the playing state.
    scope.launch {
      var m: MediaPlayer? = null
      try {
        m = MediaPlayer()
        m.setDataSource(file.absolutePath)
        m.prepare()
        // Clamped to the file's duration, so a startMs past the end seeks to the last position.
        val seek = startMs.coerceIn(0, m.duration.toLong()).toInt()
        m.seekTo(seek)
        m.start()
        player = m
        playing = true
        AudioPlaybackCoordinator.begin(token) { release() }
        progressLoop(m)
      } catch (e: Exception) {
        runCatching { m?.release() }
        playing = false
        Toast.makeText(context, "暂不支持试听", Toast.LENGTH_SHORT).show()
      }
    }
  }

  Surface(
    onClick = { toggle() },
    modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
    shape = RoundedCornerShape(16.dp),
    color = Color.White,
    border = BorderStroke(1.dp, Color(0xFFEDEDED)),
  ) {
    Row(
      Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      IconButton(onClick = { toggle() }, modifier = Modifier.size(22.dp)) {
        Icon(
          if (playing) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
          null,
          modifier = Modifier.size(18.dp),
          tint = Color(0xFF1F2937),
        )
      }
      VoiceWaveform(
        playing,
        progress,
        modifier = Modifier.width(110.dp).padding(horizontal = 6.dp),
      )
      // Integer division truncates, so a 4500 ms range shows 4".
      Text(
        "${((endMs - startMs) / 1000).toInt()}\"",
        fontSize = 12.sp,
        color = Color(0xFF1F2937),
      )
    }
  }
}
