/*
 * Body of the app-update dialog: version title, release notes, a progress section while
 * downloading, an optional error line and the action buttons. Every value comes in as a parameter.
 * The caller owns the download state, progress and error, and this composable only reports clicks
 * through onDismiss and onDownload.
 */
package com.dratezo.tts.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 更新对话框内容：标题、更新说明、下载进度与按钮 */
@Composable
fun UpdateDialogSections(
    version: String,
    releaseNotes: String,
    isDownloading: Boolean,
    progress: Int,
    animatedProgress: Float,
    errorMsg: String,
    forceUpdate: Boolean,
    onDismiss: () -> Unit,
    onDownload: () -> Unit,
) {
    Column(Modifier.padding(24.dp)) {
        Text("发现新版本 v$version", fontWeight = FontWeight.Bold, fontSize = 20.sp)
        Spacer(Modifier.height(12.dp))
        // Blank release notes fall back to a generic line of text.
        Text(releaseNotes.ifBlank { "优化体验，修复已知问题" }, fontSize = 14.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant)
        if (isDownloading) {
            Spacer(Modifier.height(16.dp))
            // The bar reads animatedProgress as a 0..1 float, while the label shows the integer
            // percent, so the caller keeps them in step (for example 0.42f and 42).
            LinearProgressIndicator(progress = { animatedProgress }, modifier = Modifier.fillMaxWidth())
            Spacer(Modifier.height(4.dp))
            Text("下载中 $progress%", fontSize = 12.sp, color = MaterialTheme.colorScheme.outline)
        }
        // The error line does not depend on isDownloading, so it can appear alongside the progress
        // bar.
        if (errorMsg.isNotBlank()) {
            Spacer(Modifier.height(8.dp))
            Text(errorMsg, fontSize = 12.sp, color = MaterialTheme.colorScheme.error)
        }
        Spacer(Modifier.height(20.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            // 强制更新时不能跳过
            if (!forceUpdate && !isDownloading) {
                // The dismiss button exists only when the update is optional and no download is
                // running.
                TextButton(onClick = onDismiss) { Text("稍后再说") }
            }
            // The button is disabled during a download so a second one can't start. Once the
            // caller clears isDownloading, for example after an error, it becomes a retry button.
            Button(onClick = onDownload, enabled = !isDownloading) {
                Text(if (isDownloading) "下载中…" else "立即更新")
            }
        }
    }
}
