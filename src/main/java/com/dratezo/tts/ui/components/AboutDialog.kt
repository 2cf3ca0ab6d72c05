/*
 * Shows an About dialog that checks for a newer build when it opens and can download and install
 * that build. On first composition a LaunchedEffect asks UpdateChecker for the latest version info
 * and stores the outcome in checkState and newVersion. The dialog body then renders one branch per
 * checkState value. When a newer version is found, the update button starts a coroutine on the
 * dialog's scope that downloads the APK, reporting into progress and errorMsg, and on success
 * closes the dialog before handing the file to UpdateChecker.installApk.
 */
package com.dratezo.tts.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.NewReleases
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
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
import com.dratezo.tts.ui.theme.amber
import com.dratezo.tts.util.UpdateChecker
import kotlinx.coroutines.launch

/**
 * Keeps all its state in remember slots, so reopening the dialog starts a fresh check with
 * progress at zero and no error.
 */
@Composable
fun AboutDialog(onDismiss: () -> Unit) {
    // This Context is passed to downloadApk and installApk from inside the launched coroutine.
    val config = LocalContext.current
    val scope = rememberCoroutineScope()
    // Only the LaunchedEffect below moves this away from 0, and it does so exactly once, to 1, 2
    // or 3.
    var checkState by remember { mutableStateOf(0) } // 0=检测中, 1=最新, 2=发现新版, 3=失败
    // Set only when the fetch returns non-null, so branches 1 and 2 can rely on it holding the
    // fetched info.
    var newVersion by remember { mutableStateOf<UpdateChecker.VersionInfo?>(null) }
    // While true, the update button is disabled and dismiss requests from outside the dialog are
    // ignored.
    var downloading by remember { mutableStateOf(false) }
    // Holds whatever onProgress reports; it is drawn as a fraction of 100.
    var progress by remember { mutableIntStateOf(0) }
    // Empty means no error line is drawn; any non-empty text shows under whichever status branch
    // is active.
    var errorMsg by remember { mutableStateOf("") }

    // These values are compared with the fetched versionCode and shown in the header and in the
    // up-to-date branch.
    val currentName = "3.11.46"
    val currentCode = 216

    // Keyed on Unit, so it runs once when the dialog enters composition and is cancelled if the
    // dialog leaves before the fetch returns.
    LaunchedEffect(Unit) {
        val info = UpdateChecker.fetchLatestVersion()
        if (info != null) {
            newVersion = info
            // Only a strictly larger code counts as new: a remote 217 gives 2, while 216 or 215
            // gives 1.
            checkState = if (info.versionCode > currentCode) 2 else 1
        } else {
            checkState = 3
        }
    }

    // Back presses and taps outside are dropped while downloading, but the close button calls
    // onDismiss in every state.
    AlertDialog(
        onDismissRequest = { if (!downloading) onDismiss() },
        confirmButton = {
            TextButton(onClick = onDismiss) { Text("关闭") }
        },
        containerColor = MaterialTheme.colorScheme.surface,
        title = {
            Text("关于", fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onBackground, style = MaterialTheme.typography.titleMedium)
        },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
            ) {
                // 应用信息
                Text("ACME AI 语音工作室", color = MaterialTheme.colorScheme.onBackground, fontWeight = FontWeight.Medium)
                Text("版本: $currentName (build $currentCode)", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.bodySmall)
                Spacer(modifier = Modifier.height(12.dp))
                HorizontalDivider(color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))
                Spacer(modifier = Modifier.height(12.dp))

                // 版本检测状态
                when (checkState) {
                    // Spinner state shown until the LaunchedEffect finishes.
                    0 -> {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            CircularProgressIndicator(modifier = Modifier.size(16.dp), color = MaterialTheme.colorScheme.primary, strokeWidth = 2.dp)
                            Spacer(modifier = Modifier.width(8.dp))
                            Text("正在检测新版本...", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                    1 -> {
                        // 已是最新 + 当前版本更新日志
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Default.CheckCircle, null, modifier = Modifier.size(18.dp), tint = Color(0xFF10B981))
                            Spacer(modifier = Modifier.width(6.dp))
                            Text("已是最新版本", color = Color(0xFF10B981), fontWeight = FontWeight.Medium)
                        }
                        Spacer(modifier = Modifier.height(10.dp))
                        Text("本次版本更新内容 (v$currentName):", color = MaterialTheme.colorScheme.onBackground, fontWeight = FontWeight.Medium)
                        // The notes text below falls back to a fixed placeholder when releaseNotes
                        // is blank or newVersion is null.
                        Spacer(modifier = Modifier.height(4.dp))
                        // 当前版本的更新日志：取自检测到的版本信息
                        Text(
                            newVersion?.releaseNotes?.takeIf { it.isNotBlank() } ?: "暂无更新说明",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    2 -> {
                        // The let guard only hides the section if newVersion is null, which the
                        // check never produces together with state 2.
                        newVersion?.let { info ->
                            // 发现新版本
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Default.NewReleases, null, modifier = Modifier.size(18.dp), tint = amber)
                                Spacer(modifier = Modifier.width(6.dp))
                                Text("发现新版本 v${info.version}", color = amber, fontWeight = FontWeight.Bold)
                            }
                            Spacer(modifier = Modifier.height(8.dp))

                            // 更新内容
                            Text("更新内容:", color = MaterialTheme.colorScheme.onBackground, fontWeight = FontWeight.Medium)
                            Text(info.releaseNotes, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)

                            Spacer(modifier = Modifier.height(12.dp))

                            // The bar and percentage appear only between the button press and the
                            // end of the download.
                            if (downloading) {
                                // Turns the 0–100 integer into the 0–1 float the indicator
                                // expects; for example, 45 becomes 0.45.
                                LinearProgressIndicator(
                                    progress = progress / 100f,
                                    modifier = Modifier.fillMaxWidth(),
                                    color = MaterialTheme.colorScheme.primary,
                                )
                                Spacer(modifier = Modifier.height(4.dp))
                                Text("下载中 $progress%", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.bodySmall)
                            }

                            // Setting downloading first disables this button at once, so repeated
                            // taps cannot start a second download. Clearing errorMsg removes text
                            // left by an earlier failed attempt.
                            Button(
                                onClick = {
                                    downloading = true
                                    errorMsg = ""
                                    scope.launch {
                                        // Runs on the dialog's coroutine scope. The callbacks
                                        // write straight into the remembered state, so progress
                                        // and error text recompose while the download runs.
                                        val uri = UpdateChecker.downloadApk(
                                            context = config,
                                            url = info.url,
                                            onProgress = { progress = it },
                                            onError = { errorMsg = "下载失败: $it"; downloading = false },
                                        )
                                        // A non-null uri means the file is ready; null is handled
                                        // as a failure.
                                        if (uri != null) {
                                            // The dialog is closed first and the downloaded file
                                            // is then passed to the installer.
                                            onDismiss()
                                            UpdateChecker.installApk(config, uri)
                                        } else {
                                            // Resetting downloading re-enables the button and the
                                            // outside dismiss, so the user can retry.
                                            errorMsg = "下载失败，请重试"
                                            downloading = false
                                        }
                                    }
                                },
                                modifier = Modifier.fillMaxWidth(),
                                enabled = !downloading,
                                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
                            ) { Text("立即更新") }
                        }
                    }
                    // Shown when the fetch returned null; no update action is offered in this
                    // case.
                    3 -> {
                        Text("版本检测失败", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                    }
                }

                // Placed outside the when block so a download error stays visible below the status
                // section.
                if (errorMsg.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(errorMsg, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                }

                Spacer(modifier = Modifier.height(12.dp))
                HorizontalDivider(color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))
                Spacer(modifier = Modifier.height(8.dp))
                // Static footer that is shown in every state.
                Text("© 2026 ACME 声创", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.bodySmall)
            }
        },
    )
}
