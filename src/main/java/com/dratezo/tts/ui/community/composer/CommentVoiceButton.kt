/*
 * Compose button that toggles a voice recording for a comment. A tap with mic permission either
 * starts the VoiceRecorder and its auto-stop, or stops and releases it, reads the file's bytes and
 * passes them with the file name to onAudioReady. The recorder's own callback handles the
 * auto-stop end the same way. isRecording picks the colours, label and icon, and each change is
 * reported through onRecordingChange. Leaving composition stops and releases a recording still in
 * progress.
 */
package com.dratezo.tts.ui.community.composer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Mic
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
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
import com.dratezo.tts.ui.common.rememberMicPermission
import com.dratezo.tts.ui.community.audio.VoiceRecorder
import kotlinx.coroutines.launch

/**
 * 评论区语音输入按钮 (点击切换录制)。
 *
 * - 默认文字: "点击 说话"  字色白   背景 idleColor
 * - 录制文字: "点击 结束"  字色 recordingTextColor   背景 recordingColor
 * - 材质: **纯色填充** + 圆角, **无描边**, 统一两态高度 48dp
 */
@Composable
fun CommentVoiceButton(
    maxSeconds: Int,
    onAudioReady: (audioBytes: ByteArray?, audioFilename: String) -> Unit,
    onRecordingChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    /** 未录制态背景色 */
    idleColor: Color = Color(0xFF8BC34A),
    /** 录制态背景色 */
    recordingColor: Color = Color(0xFFEEE6F8),
    /** 录制态文字色 */
    recordingTextColor: Color = Color(0xFF444444),
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // When requestMic() returns false the tap ends there. Because onGranted is empty, granting
    // permission does not start a recording by itself, so the user must tap again.
    val requestMic = rememberMicPermission(onGranted = {})
    var isRecording by remember { mutableStateOf(false) }

    // The recorder is remembered without keys, so the maxSeconds seen on first composition stays
    // in effect even if the parameter later changes.
    val recorder = remember {
        VoiceRecorder(ctx.applicationContext, maxSeconds) { file ->
            if (file != null) {
                // This is the auto-stop path. It is launched in the composition's scope, so the
                // state reset and the callbacks run there rather than inside the recorder's
                // callback. A null file is ignored, which leaves isRecording unchanged.
                scope.launch {
                    isRecording = false
                    onRecordingChange(false)
                    // A read failure gives null bytes, but the file name is still delivered, so
                    // onAudioReady receives (null, name).
                    val bytes = try { file.readBytes() } catch (e: Exception) { null }
                    onAudioReady(bytes, file.name)
                }
            }
        }
    }

    // The recorder key never changes, so this only disposes when the button leaves composition. An
    // idle recorder is left untouched.
    DisposableEffect(recorder) {
        onDispose {
            if (isRecording) {
                recorder.stop()
                recorder.release()
            }
        }
    }

    val bgColor = if (isRecording) recordingColor else idleColor
    val textColor = if (isRecording) recordingTextColor else Color.White

    Surface(
        onClick = {
            if (!requestMic()) return@Surface
            if (isRecording) {
                // stop() returns the recorded file, or null, before release() is called. State is
                // reset even when no file comes back.
                val file = recorder.stop()
                recorder.release()
                isRecording = false
                onRecordingChange(false)
                if (file != null) {
                    val bytes = try { file.readBytes() } catch (e: Exception) { null }
                    onAudioReady(bytes, file.name)
                }
            } else {
                // A null result from start() means recording did not begin. The button stays idle
                // and no auto-stop is scheduled.
                val started = recorder.start()
                if (started != null) {
                    isRecording = true
                    onRecordingChange(true)
                    // Auto-stop is armed only after the state flip, so its callback later resets a
                    // state that is already true.
                    recorder.startAutoStop()
                }
            }
        },
        modifier = modifier.height(48.dp),
        shape = RoundedCornerShape(22.dp),
        color = bgColor,
    ) {
        // idle 态前加麦克风图标, 录制态不加
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The mic icon and its 6dp gap appear only in the idle state, matching the label
            // change below.
            if (!isRecording) {
                Icon(
                    imageVector = Icons.Rounded.Mic,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Color.White,
                )
                Spacer(Modifier.width(6.dp))
            }
            Text(
                text = if (isRecording) "点击 结束" else "点击 说话",
                color = textColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}
