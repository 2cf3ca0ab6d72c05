/*
 * Renders a comment composer with an optional reply banner, a mention-aware text field with an
 * emoji toggle, recording and attached-voice indicators, and a row to record, pick an audio file
 * or send. The caller owns the text, voice bytes, recording flag and sending flag, and each edit
 * goes back through the matching callback, so the parent must pass the new value back in for the
 * UI to change. Locally it keeps only the emoji-panel visibility, the measured voice length and
 * the voice file name. Any new voice bytes start a background duration measurement keyed on that
 * array.
 */
package com.dratezo.tts.ui.community.comment

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.LibraryMusic
import androidx.compose.material.icons.rounded.SentimentSatisfied
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratezo.tts.data.model.MomentComment
import com.dratezo.tts.ui.community.maxVoiceSeconds
import com.dratezo.tts.ui.community.uriToBytes
import com.dratezo.tts.ui.community.audio.LocalVoiceBubbleRow
import com.dratezo.tts.ui.community.composer.CommentVoiceButton
import com.dratezo.tts.ui.community.composer.ComposerEmojiPanel
import com.dratezo.tts.ui.community.composer.MentionTextField
import com.dratezo.tts.ui.community.composer.audioDurationMs
import com.dratezo.tts.ui.community.composer.insertAtCursor
import com.dratezo.tts.ui.community.composer.writeTempFile

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Emits several sibling rows and texts with no container of its own, so the caller's layout
 * decides how they stack.
 */
@Composable
fun CommentInputBar(
    isVip: Boolean,
    replyTarget: MomentComment?,
    onReplyCancel: () -> Unit,
    text: TextFieldValue,
    onTextChange: (TextFieldValue) -> Unit,
    voiceBytes: ByteArray?,
    onVoiceBytesChange: (ByteArray?) -> Unit,
    recording: Boolean,
    onRecordingChange: (Boolean) -> Unit,
    sending: Boolean,
    onSend: () -> Unit,
    commenters: List<String>,
    placeholder: String = "友善评论…",
    isDark: Boolean = false,
) {
    val context = LocalContext.current
    // The same limit feeds both the record button and the footer label, so the two always agree.
    val maxSec = maxVoiceSeconds(isVip)

    // 配色随 isDark 切换深浅主题
    val muted = if (isDark) Color(0xFFB8C1D8) else Color(0xFF999999)
    val replyTint = if (isDark) Color(0xFFA78BFA) else Color(0xFF7C5CF6)
    val emojiTint = if (isDark) Color(0xFFB8C1D8) else Color(0xFF9E9E9E)
    var showEmoji by remember { mutableStateOf(false) }

    // 选中语音真实时长（读取失败为 0）
    var voiceDurSec by remember { mutableIntStateOf(0) }
    // Only the recorder callback sets a name. Picking a file or deleting the voice clears it, so a
    // picked file shows with an empty name.
    var voiceFileName by remember { mutableStateOf("") }
    // Keyed on the array reference, so a new array cancels any running measurement and starts
    // another, even when the content is identical.
    LaunchedEffect(voiceBytes) {
        if (voiceBytes == null) voiceDurSec = 0 else {
            voiceDurSec = withContext(Dispatchers.IO) {
                // Integer division truncates, so 2,999 ms becomes 2 seconds. Any exception while
                // writing or measuring yields 0 instead of crashing the effect.
                try { (audioDurationMs(writeTempFile(context, voiceBytes, "m4a")) / 1000).toInt() } catch (_: Exception) { 0 }
            }
        }
    }

    // 选音频文件作为语音
    val pickAudio = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) {
            // If uriToBytes returns null, nothing changes and any previously attached voice stays.
            val bytes = uriToBytes(context, uri)
            if (bytes != null) { onVoiceBytesChange(bytes); voiceFileName = "" }
        }
    }

    // 回复目标
    if (replyTarget != null) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 4.dp, end = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null authorName leaves just "回复 @" with an empty handle.
            Text("回复 @${replyTarget.authorName ?: ""}", color = replyTint, fontSize = 12.sp)
            Spacer(Modifier.weight(1f))
            Text("取消", color = muted, fontSize = 12.sp, modifier = Modifier.clickable(onClick = onReplyCancel))
        }
    }

    // —— 文字输入框，右下角内嵌表情按钮 ——
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 8.dp, end = 16.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The Box overlays the emoji button on the field's bottom-end corner instead of giving it
        // its own width in the row.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            MentionTextField(
                value = text, onValueChange = onTextChange, suggestions = commenters,
                placeholder = if (replyTarget != null) "回复 @${replyTarget.authorName ?: ""}" else placeholder,
                modifier = Modifier.fillMaxWidth(),
            )
            // 右下角小表情按钮
            IconButton(
                onClick = { showEmoji = !showEmoji },
                modifier = Modifier.align(Alignment.BottomEnd).padding(end = 4.dp, bottom = 4.dp),
            ) {
                Icon(Icons.Rounded.SentimentSatisfied, "表情",
                    modifier = Modifier.size(22.dp), tint = emojiTint)
            }
        }
    }
    // 表情面板（点表情按钮展开/收起）
    if (showEmoji) {
        Spacer(Modifier.height(4.dp))
        // Inserts into the text value from this composition and hands the result to onTextChange,
        // so the emoji appears only once the parent applies it.
        ComposerEmojiPanel(onEmoji = { e -> onTextChange(insertAtCursor(text, e)) })
    }

    // The parent supplies this flag, having received it from CommentVoiceButton through
    // onRecordingChange.
    if (recording) {
        Text("录音中…", fontSize = 12.sp, color = Color(0xFFEE5A55),
            modifier = Modifier.padding(start = 20.dp, top = 4.dp))
    }
    // 已选语音
    if (voiceBytes != null) {
        Spacer(Modifier.height(6.dp))
        // Deleting clears the caller's bytes and the local name. The null bytes then make the
        // effect reset the duration to 0.
        LocalVoiceBubbleRow(
            bytes = voiceBytes, durationSec = voiceDurSec, name = voiceFileName,
            onDelete = { onVoiceBytesChange(null); voiceFileName = "" },
            modifier = Modifier.padding(horizontal = 16.dp),
        )
    }

    // —— 发送行：语音按钮 + 选音频 + 发送按钮 ——
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Null bytes from the recorder are ignored, so a failed recording keeps any existing
        // attachment.
        CommentVoiceButton(
            maxSeconds = maxSec, onAudioReady = { bytes, name ->
                if (bytes != null) { onVoiceBytesChange(bytes); voiceFileName = name }
            },
            onRecordingChange = onRecordingChange, modifier = Modifier.weight(1f),
        )
        Spacer(Modifier.width(8.dp))
        IconButton(
            onClick = { pickAudio.launch("audio/*") },
            modifier = Modifier.size(40.dp),
        ) { Icon(Icons.Rounded.LibraryMusic, "选音频", modifier = Modifier.size(20.dp), tint = muted) }
        Spacer(Modifier.width(8.dp))
        // Whitespace-only text does not count as content. With sending false, text "  " and no
        // voice, the button is disabled; attaching voice bytes enables it.
        val canSend = !sending && (text.text.isNotBlank() || voiceBytes != null)
        Button(
            onClick = onSend, enabled = canSend,
            shape = RoundedCornerShape(20.dp),
        ) { Text(if (sending) "发送中" else "发送") }
    }

    // Always shown, so the limit is visible before any recording starts.
    Text("语音上限 $maxSec 秒", fontSize = 11.sp, color = MaterialTheme.colorScheme.outline,
        modifier = Modifier.padding(start = 20.dp))
}
