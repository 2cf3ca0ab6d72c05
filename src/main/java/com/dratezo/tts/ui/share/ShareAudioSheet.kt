/*
 * Shows a modal bottom sheet offering several ways to share one piece of Base64-encoded audio. The
 * first row either calls back to the caller or calls AudioShareActions.toWechat. The second row
 * calls AudioShareActions.shareFile and shareLink. Each target is drawn by ShareTarget, which only
 * lays out an icon tile with a label and forwards the click. Three targets call onDismiss
 * themselves, and the rest leave closing the sheet to the caller or the user.
 */
package com.dratezo.tts.ui.share

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * format is read only by the 音频文件 target; the WeChat and link targets receive audioBase64 alone.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShareAudioSheet(
    audioBase64: String,
    format: String = "mp3",
    onShareToMoment: () -> Unit = {},
    onSaveVideo: () -> Unit = {},
    onDismiss: () -> Unit
) {
    // context and scope are captured during composition so the click lambdas, which run outside
    // composition, can hand them to AudioShareActions.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // The sheet container gets its own dark colour here because SnowNightTheme is applied only to
    // the content inside the sheet.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        // 深色 Modal Sheet 用夜空底色
        containerColor = com.dratezo.tts.ui.theme.Brand.night.copy(alpha = 0.96f)
    ) {
        com.dratezo.tts.ui.theme.SnowNightTheme {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 28.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                "分享音频",
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                color = com.dratezo.tts.ui.theme.Brand.cream
            )
            Spacer(Modifier.height(4.dp))
            Text(
                "把你的声音分享给更多人",
                fontSize = 12.sp,
                color = com.dratezo.tts.ui.theme.Brand.fog
            )

            Spacer(Modifier.height(18.dp))

            // Row 1 — in-app targets.
            // 4 cols: 社区动态 / 微信好友 / 朋友圈 / 声音明信片。
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // onShareToMoment runs before onDismiss, so the caller receives the share request
                // before the dismissal.
                ShareTarget(Icons.Default.Send, "社区动态", Modifier.weight(1f)) {
                    onShareToMoment()
                    onDismiss()
                }
                ShareTarget(Icons.Default.Chat, "微信好友", Modifier.weight(1f)) {
                    // The share itself runs under NonCancellable
                    scope.launch {
                        // onDismiss runs as soon as launch returns, and once the sheet leaves
                        // composition the remembered scope is cancelled. The NonCancellable
                        // context lets the WeChat call finish instead of being stopped midway.
                        withContext(NonCancellable) {
                            AudioShareActions.toWechat(context, audioBase64, timeline = false)
                        }
                    }
                    onDismiss()
                }
                ShareTarget(Icons.Default.Public, "朋友圈", Modifier.weight(1f)) {
                    // This target matches the friend target except for timeline = true, which is
                    // the only value that tells the two WeChat targets apart.
                    scope.launch {
                        withContext(NonCancellable) {
                            AudioShareActions.toWechat(context, audioBase64, timeline = true)
                        }
                    }
                    onDismiss()
                }
                // This target never calls onDismiss; the sheet stays open unless onSaveVideo
                // closes it.
                ShareTarget(Icons.Default.Image, "声音明信片", Modifier.weight(1f)) {
                    onSaveVideo()
                }
            }

            Spacer(Modifier.height(20.dp))
            HorizontalDivider(thickness = 1.dp, color = com.dratezo.tts.ui.theme.Brand.fog.copy(alpha = 0.2f))
            Spacer(Modifier.height(14.dp))

            Text(
                "更多应用",
                fontSize = 12.sp,
                color = com.dratezo.tts.ui.theme.Brand.fog
            )
            Spacer(Modifier.height(8.dp))
            // Neither target in this row calls onDismiss, so the sheet stays open after a file or
            // link share.
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                ShareTarget(
                    Icons.Rounded.Download,
                    "音频文件",
                    Modifier.weight(1f)
                ) { AudioShareActions.shareFile(context, audioBase64, format) }
                ShareTarget(
                    Icons.Default.Link,
                    "链接分享",
                    Modifier.weight(1f)
                ) { scope.launch { AudioShareActions.shareLink(context, audioBase64) } }
            }
        }
        }
    }
}

/**
 * Callers pass Modifier.weight(1f), so every tile in a row gets an equal share of the width left
 * after the 12dp gaps. Only the 56dp Surface is clickable, not the label below it.
 */
@Composable
private fun ShareTarget(
    icon: ImageVector,
    label: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Column(modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        Surface(
            onClick = onClick,
            // 56dp 方块，icon 26dp
            modifier = Modifier.size(56.dp),
            shape = RoundedCornerShape(12.dp),
            color = com.dratezo.tts.ui.theme.Brand.nightCard
        ) {
            Box(contentAlignment = Alignment.Center) {
                // tint 固定为 Brand.amber
                Icon(icon, contentDescription = label, modifier = Modifier.size(26.dp), tint = com.dratezo.tts.ui.theme.Brand.amber)
            }
        }
        Spacer(Modifier.height(6.dp))
        // With maxLines = 1 and the default overflow, a label too long for its column is clipped
        // rather than wrapping onto a second line and making the row taller.
        Text(
            label,
            fontSize = 11.sp,
            color = com.dratezo.tts.ui.theme.Brand.fog,
            maxLines = 1,
        )
    }
}
