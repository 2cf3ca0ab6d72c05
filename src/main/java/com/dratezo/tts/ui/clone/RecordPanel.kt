/*
 * Shows a dialog that records a voice sample into the app cache, plays it back, and hands the file
 * to onConfirm once it is at least 10KB. RecordPanel keeps its state in remembered Compose state
 * and moves through Phase.IDLE, RECORDING and PREVIEW. The mic button checks permission and starts
 * the recorder. A phase-keyed effect then ticks the seconds and amplitude and stops at the limit,
 * and a stop or timeout switches to preview. Dismissing or cancelling cancels the recorder and
 * frees the player, and ReciteScript supplies the passage the user reads aloud while idle and
 * recording.
 */
package com.dratezo.tts.ui.clone

import android.media.MediaPlayer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.ui.common.rememberMicPermission
import com.dratezo.tts.ui.theme.purplePrimary
import com.dratezo.tts.util.AudioRecorder
import java.io.File
import kotlinx.coroutines.delay

/**
 * onConfirm receives the recorded file; onDismiss runs after the dismiss and cancel paths have
 * called release().
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RecordPanel(
    onDismiss: () -> Unit,
    onConfirm: (File) -> Unit
) {
    val ctx = LocalContext.current
    // Recording limit in seconds, which also drives the countdown title: with 12 seconds elapsed
    // the title shows 18s.
    val maxDur = 30
    // 10240 bytes; a preview file smaller than this shows a warning and cannot be confirmed.
    val minFileSize = 10 * 1024

    // remember keeps a single recorder instance across recompositions, so stop and cancel reach
    // the same object that was started.
    val recorder = remember { AudioRecorder(ctx) }
    var phase by remember { mutableStateOf(Phase.IDLE) }
    var file by remember { mutableStateOf<File?>(null) }
    var elapsed by remember { mutableIntStateOf(0) }
    var amp by remember { mutableIntStateOf(0) }
    var err by remember { mutableStateOf("") }
    var player by remember { mutableStateOf<MediaPlayer?>(null) }
    var playing by remember { mutableStateOf(false) }

    fun doStartRecord() {
        // The millisecond timestamp gives each take its own file name in the cache directory.
        val f = File(ctx.cacheDir, "clone_record_${System.currentTimeMillis()}.m4a")
        try {
            recorder.start(f)
            // State changes only after start returns, so a throwing start leaves the phase at
            // IDLE, where err is displayed.
            file = f
            elapsed = 0
            phase = Phase.RECORDING
        } catch (e: Exception) {
            e.printStackTrace()
            // Falls back to a fixed hint when the exception carries no localized message.
            err = "录音启动失败: ${e.localizedMessage ?: "请检查麦克风权限"}"
        }
    }

    // The callback given here is the second route into doStartRecord, besides the direct call in
    // checkPermAndRecord.
    val micReq = rememberMicPermission { doStartRecord() }

    fun checkPermAndRecord() {
        // Recording starts immediately only when micReq() returns true.
        if (micReq()) doStartRecord()
    }

    fun stopAndPreview() {
        // A failing stop is ignored and file keeps the path set at start. The panel still enters
        // preview, where the size check decides whether the take can be confirmed.
        try { file = recorder.stop() } catch (_: Exception) {}
        phase = Phase.PREVIEW
    }

    fun retry() {
        // Discards the previous take from the cache before the panel returns to idle.
        file?.delete()
        file = null
        elapsed = 0
        phase = Phase.IDLE
    }

    fun togglePlay() {
        // With no file there is nothing to play, so the call does nothing.
        val f = file ?: return
        if (playing) {
            // Stopping playback drops the player entirely; the next toggle builds a fresh one.
            player?.stop(); player?.release(); player = null; playing = false
        } else {
            player = MediaPlayer().apply {
                // apply is inline, so this return exits togglePlay itself. The half-built player
                // is released, the player state is left as it was, and playing stays false.
                try { setDataSource(f.absolutePath); prepare() } catch (_: Exception) { this.release(); return }
                // When playback finishes on its own, the icon reverts to play.
                setOnCompletionListener { playing = false; release() }
                start()
            }
            playing = true
        }
    }

    fun release() {
        // Each call is wrapped separately so that a failure in one still lets the other run.
        try { recorder.cancel() } catch (_: Exception) {}
        try { player?.release() } catch (_: Exception) {}
    }

    // Counts down once per second while recording and stops automatically at the limit
    LaunchedEffect(phase) {
        // Keyed on phase, the effect restarts on every phase change. Non-recording phases do
        // nothing, and leaving RECORDING cancels a loop that is still running.
        if (phase != Phase.RECORDING) return@LaunchedEffect
        // The loop also rechecks phase, so a manual stop ends it. Otherwise it ticks 30 times
        // before elapsed reaches maxDur.
        while (phase == Phase.RECORDING && elapsed < maxDur) {
            delay(1000)
            elapsed++
            amp = recorder.amplitude()
        }
        // Only the timeout reaches this call, because a manual stop has already moved the phase to
        // preview.
        if (elapsed >= maxDur) stopAndPreview()
    }

    AlertDialog(
        onDismissRequest = { release(); onDismiss() }
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
            modifier = Modifier.padding(24.dp)
        ) {
            Text(
                when (phase) {
                    Phase.IDLE -> "录制声音"
                    // Counts down from maxDur as elapsed rises, reaching 0s at the limit.
                    Phase.RECORDING -> "录制中 ${maxDur - elapsed}s"
                    Phase.PREVIEW -> "录制完成"
                },
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )

            when (phase) {
                Phase.IDLE -> {
                    // err is set only by a failed start and is shown only in the idle phase.
                    if (err.isNotEmpty()) {
                        Text(err, color = Color(0xFFE53935), fontSize = 12.sp, textAlign = TextAlign.Center)
                    }
                    Text(
                        "点击下方按钮开始录制",
                        color = Color.Gray, fontSize = 14.sp
                    )
                    Box(
                        modifier = Modifier
                            .size(80.dp)
                            .clip(CircleShape)
                            .background(Color(0xFFE53935)),
                        contentAlignment = Alignment.Center
                    ) {
                        IconButton(onClick = { checkPermAndRecord() }) {
                            Icon(Icons.Default.Mic, null, modifier = Modifier.size(36.dp), tint = Color.White)
                        }
                    }
                    Text("最长 ${maxDur} 秒", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                    ReciteScript()
                }

                Phase.RECORDING -> {
                    ReciteScript()
                    // Maps amp onto a bar height of 4 to 60 dp. For example, 16384 gives 30, 0 is
                    // raised to 4, and 32768 or more is capped at 60.
                    val amplitude = (amp / 32768f * 60).coerceIn(4f, 60f)
                    Box(
                        modifier = Modifier
                            .fillMaxWidth().height(64.dp).clip(RoundedCornerShape(8.dp))
                            .background(Color(0xFFFEF2F2)),
                        contentAlignment = Alignment.Center
                    ) {
                        Box(
                            Modifier.width(4.dp).height(amplitude.dp)
                                .clip(RoundedCornerShape(2.dp))
                                .background(Color(0xFFE53935))
                        )
                    }
                    IconButton(onClick = { stopAndPreview() }) {
                        Icon(Icons.Default.Stop, null, modifier = Modifier.size(48.dp), tint = Color(0xFFE53935))
                    }
                    Text("点击停止完成录制", color = Color.Gray, fontSize = 12.sp)
                }

                Phase.PREVIEW -> {
                    // A missing file counts as 0 bytes, so it fails the size check.
                    val size = file?.length() ?: 0L
                    // Integer division rounds down, so 10239 bytes shows as 9KB and is still
                    // rejected.
                    val kb = size / 1024
                    Text("${kb}KB", color = Color.Gray, fontSize = 13.sp)

                    // The same threshold enables the confirm button below and chooses its label.
                    if (size < minFileSize) {
                        Text("录音太短（${kb}KB < 10KB），请重录", color = Color(0xFFE53935), fontSize = 12.sp, textAlign = TextAlign.Center)
                    }

                    Row(
                        horizontalArrangement = Arrangement.spacedBy(20.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Play
                        Box(
                            Modifier.size(56.dp).clip(CircleShape).background(purplePrimary),
                            contentAlignment = Alignment.Center
                        ) {
                            IconButton(
                                onClick = { togglePlay() },
                                modifier = Modifier.size(56.dp)
                            ) {
                                // The icon follows playing, which togglePlay and the completion
                                // listener keep up to date.
                                Icon(if (playing) Icons.Default.Pause else Icons.Default.PlayArrow, "试听", modifier = Modifier.size(32.dp), tint = Color.White)
                            }
                        }
                        // Retry
                        Button(
                            onClick = { retry() },
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF78909C), contentColor = Color.White)
                        ) { Icon(Icons.Default.Refresh, null); Spacer(Modifier.width(4.dp)); Text("重录") }
                    }
                    // Confirm
                    Button(
                        onClick = { file?.let { onConfirm(it) }; player?.release() },
                        enabled = size >= minFileSize,
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF4CAF50))
                    ) {
                        Icon(Icons.Default.Check, null, tint = Color.White)
                        Spacer(Modifier.width(8.dp))
                        Text(
                            if (size >= minFileSize) "使用此音频注册" else "录音太短，请重录",
                            color = Color.White, fontWeight = FontWeight.Medium
                        )
                    }
                }
            }

            // Cancel runs the same cleanup as dismissing by tapping outside the dialog.
            TextButton(onClick = { release(); onDismiss() }) { Text("取消", color = Color.Gray) }
        }
    }
}

/**
 * Renders a fixed passage for the user to read aloud, placed on a rounded surface-coloured box at
 * full width.
 */
@Composable
private fun ReciteScript() {
    Box(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp))
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            "我正在录制音频来克隆我的声音。之后，我将能够生成听起来和我一模一样的语音。我非常期待听到它的效果！",
            color = Color(0xFF334155), fontSize = 13.sp, textAlign = TextAlign.Center, lineHeight = 21.sp
        )
    }
}

/**
 * Picks the mic or the stop icon from isRecording and forwards the click to onStartRecord or
 * onStopRecord accordingly.
 */
@Composable
private fun RecordControlButton(
  isRecording: Boolean,
  onStartRecord: () -> Unit,
  onStopRecord: () -> Unit
) {
  if (!isRecording) {
    IconButton(onClick = onStartRecord) {
      Icon(
        imageVector = Icons.Default.Mic,
        contentDescription = "录制",
        modifier = Modifier.size(40.dp),
        tint = Color.White
      )
    }
  } else {
    IconButton(onClick = onStopRecord) {
      Icon(
        imageVector = Icons.Default.Stop,
        contentDescription = "停止",
        modifier = Modifier.size(48.dp),
        tint = Color(0xFFE53935)
      )
    }
  }
}

/**
 * Lays out a re-record button and a close text button side by side across the full width.
 */
@Composable
private fun RecordingActionRow(
  onReRecord: () -> Unit,
  onClose: () -> Unit
) {
  Row(
    modifier = Modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.spacedBy(8.dp)
  ) {
    // weight(1f) makes the re-record button take all the width the close button leaves free.
    Button(onClick = onReRecord, modifier = Modifier.weight(1f)) {
      Icon(
        imageVector = Icons.Default.Refresh,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = Color.White
      )
      Spacer(Modifier.width(4.dp))
      Text("重录")
    }
    TextButton(onClick = onClose) {
      Text("关闭")
    }
  }
}
