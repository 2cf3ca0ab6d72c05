/*
 * Shows a modal card previewing a pending community share and lets the user either cancel or go on
 * to edit it. The card takes no content parameters. Audio, voice name and body text are read from
 * MomentShareDraft each time the card composes, so the draft has to be filled before the card is
 * shown. The dialog's dismiss request and the cancel button both call onDismiss. The main button
 * only calls onEdit, so publishing is left to the caller.
 */
package com.dratezo.tts.ui.community

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.dratezo.tts.data.model.MomentShareDraft
import com.dratezo.tts.ui.community.audio.LocalVoiceBubblePlayer

/**
 * 「分享到社区」确认卡片。
 * 展示待分享的内容，可选择编辑后发布。
 */
@Composable
fun MomentShareCard(
    onEdit: () -> Unit,
    onDismiss: () -> Unit,
) {
    // A dismiss request from the dialog, such as a back press or a tap outside, goes to the same
    // onDismiss as the cancel button.
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            shape = RoundedCornerShape(20.dp),
            color = Color.White,
        ) {
            Column(
                modifier = Modifier.padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    "分享到社区",
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF1E293B),
                )
                Spacer(Modifier.height(12.dp))

                // The bytes are copied into a local so that the null check and the player call use
                // the same value. A draft without audio bytes falls back to a plain audio label.
                val audioBytes = MomentShareDraft.audioBytes
                if (audioBytes != null) {
                    LocalVoiceBubblePlayer(
                        audioBytes,
                        MomentShareDraft.audioDuration,
                        MomentShareDraft.audioName,
                    )
                    Spacer(Modifier.height(4.dp))
                } else {
                    Text("🎵 音频", fontSize = 13.sp, color = Color(0xFF7C5CF6))
                }

                // ifEmpty only replaces an empty string with "我的音色", so a name made only of spaces
                // is shown as it is.
                val voiceLabel = MomentShareDraft.voiceName.ifEmpty { "我的音色" }
                Text(voiceLabel, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                    color = Color(0xFF1E293B))

                // The body line and its spacer appear only if the content has a non-whitespace
                // character. Long text is cut off after two lines.
                if (MomentShareDraft.content.isNotBlank()) {
                    Spacer(Modifier.height(8.dp))
                    Text("正文：${MomentShareDraft.content}", fontSize = 12.sp,
                        color = Color(0xFF666666), maxLines = 2)
                }

                Spacer(Modifier.height(16.dp))

                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    TextButton(onClick = onDismiss) { Text("取消") }
                    // This button only hands control back through onEdit. The card itself never
                    // edits or publishes anything.
                    Button(
                        onClick = onEdit,
                        shape = RoundedCornerShape(12.dp),
                    ) { Text("编辑并发布") }
                }
            }
        }
    }
}
