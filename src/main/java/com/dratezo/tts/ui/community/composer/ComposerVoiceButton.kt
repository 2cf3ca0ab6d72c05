/*
 * Renders a hold-to-talk button that records voice while a finger is pressed and passes the
 * recorded bytes and file name to the caller. A press checks the enabled flag and microphone
 * permission, then starts the VoiceRecorder and arms its auto-stop. Releasing the press stops and
 * releases the recorder. The shared recording flag decides which ending delivers the audio, the
 * release or the recorder's own callback, and it also drives the colours and the label.
 */
package com.dratezo.tts.ui.community.composer

import android.widget.Toast
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.ui.common.rememberMicPermission
import com.dratezo.tts.ui.community.audio.VoiceRecorder
import kotlinx.coroutines.launch
import kotlin.io.readBytes

@Composable
fun ComposerVoiceButton(
    maxSeconds: Int,
    onAudioReady: (ByteArray?, String) -> Unit,
    onRecordingChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier.fillMaxWidth(),
    enabled: Boolean = true,
    hint: String? = null,
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val ensureMic = rememberMicPermission(onGranted = {})
    var recording by remember { mutableStateOf(false) }
    // pointerInput(Unit) never restarts its gesture block, so the block reads enabled through this
    // updated state to see the latest value rather than the one captured at first composition.
    val currentEnabled by rememberUpdatedState(enabled)

    // When the recorder reports a non-null file through its callback, the state reset and delivery
    // are launched in the composition's scope. This clears recording, so the release path below
    // then skips a second delivery of the same take. A null file is ignored here.
    val recorder = remember {
        VoiceRecorder(ctx.applicationContext, maxSeconds) { file ->
            if (file != null) {
                scope.launch {
                    recording = false
                    onRecordingChange(false)
                    // A failed read still calls onAudioReady, with null bytes and the file name.
                    val bytes = runCatching { file.readBytes() }.getOrNull()
                    onAudioReady(bytes, file.name)
                }
            }
        }
    }
    // A press still held when the button leaves the composition never reaches its own release.
    DisposableEffect(recorder) { onDispose { recorder.release() } }

    // Disabled takes priority over recording when picking the background and text colours.
    val bg = if (!enabled) Color(0x33243347)
    else if (recording) Color(0x66E9C46A)
    else Color(0x55243347)
    val fg = if (!enabled) Color(0xFF7A8496)
    else if (recording) Color(0xFF1B2018)
    else Color(0xFFE9C46A)

    Surface(
        shape = RoundedCornerShape(22.dp),
        color = bg,
        modifier = modifier
            .height(48.dp)
            .pointerInput(Unit) {
                // onPress suspends for the whole press, so one invocation covers start, hold and
                // finish.
                detectTapGestures(
                    onPress = {
                        if (!currentEnabled) return@detectTapGestures
                        if (!ensureMic()) return@detectTapGestures
                        recorder.start() ?: return@detectTapGestures
                        recording = true
                        onRecordingChange(true)
                        recorder.startAutoStop()
                        tryAwaitRelease()
                        val file = recorder.stop()
                        recorder.release()
                        if (recording) {
                            // Recording is still true here only if the recorder callback has not
                            // already delivered this take; otherwise the release ends silently.
                            recording = false
                            onRecordingChange(false)
                            if (file == null) {
                                // The stop call returned no file, so a short failure toast is
                                // shown and nothing is delivered.
                                Toast.makeText(ctx, "录音失败，请重试", Toast.LENGTH_SHORT).show()
                            } else {
                                val bytes = runCatching { file.readBytes() }.getOrNull()
                                onAudioReady(bytes, file.name)
                            }
                        }
                    },
                )
            },
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            // The label switches between the hold prompt and the release prompt, following the
            // recording flag.
            Text(
                text = if (recording) "松开 结束" else "按住 说话",
                color = fg,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
            )
            // The hint is shown only for non-blank text. It is kept to one line and dimmed from
            // the foreground colour.
            if (!hint.isNullOrBlank()) {
                Text(
                    text = hint,
                    color = fg.copy(alpha = 0.75f),
                    fontSize = 10.sp,
                    maxLines = 1,
                )
            }
        }
    }
}
