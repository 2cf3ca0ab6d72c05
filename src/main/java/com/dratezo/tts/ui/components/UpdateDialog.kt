/*
 * Shows an update prompt as a modal dialog and drives the APK download and install for the version
 * described by info. Download flag, integer percent progress and error text live in remembered
 * state: startDownload writes them from a coroutine, and UpdateDialogSections reads them on each
 * recomposition. A successful download closes the dialog through onDismiss and then passes the
 * returned uri to UpdateChecker.installApk. Dismissal is blocked while downloading or when
 * forceUpdate is set.
 */
package com.dratezo.tts.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dratezo.tts.ui.theme.Brand
import com.dratezo.tts.ui.theme.isDarkTheme
import com.dratezo.tts.util.UpdateChecker
import kotlinx.coroutines.launch

@Composable
fun UpdateDialog(
    info: UpdateChecker.VersionInfo,
    onDismiss: () -> Unit
) {
    val isDownloading = remember { mutableStateOf(false) }
    val progress = remember { mutableIntStateOf(0) }
    val errorMsg = remember { mutableStateOf("") }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Maps the 0–100 percent to a 0..1 fraction, so 45 becomes 0.45; with a damping ratio of 0.6
    // the spring can briefly overshoot the target before it settles.
    val animatedProgress = animateFloatAsState(
        targetValue = progress.intValue / 100f,
        animationSpec = spring(
            dampingRatio = 0.6f,
            stiffness = 100f
        ),
        label = "dl"
    )

    // Clears any earlier error so a retry starts fresh. The coroutine runs in the composition
    // scope, so it is cancelled if the dialog leaves composition.
    fun startDownload() {
        isDownloading.value = true
        errorMsg.value = ""
        scope.launch {
            // A null result skips dismissal and install. onError resets isDownloading, so the user
            // can dismiss or retry.
            val uri = UpdateChecker.downloadApk(
                context,
                info.url,
                onProgress = { progress.intValue = it },
                onError = {
                    errorMsg.value = "下载失败: $it"
                    isDownloading.value = false
                }
            )
            if (uri != null) {
                // onDismiss runs before installApk, so the dialog closes before the installer
                // starts.
                onDismiss()
                UpdateChecker.installApk(context, uri)
            }
        }
    }

    Dialog(
        // The dialog cannot be dismissed while downloading or when the update is mandatory
        onDismissRequest = {
            if (!isDownloading.value && !info.forceUpdate) onDismiss()
        },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // The platform default width is turned off above, so this 92% width sets the dialog's
        // size.
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.92f)
                .wrapContentHeight(),
            shape = RoundedCornerShape(24.dp),
            color = if (isDarkTheme()) Brand.nightCard else Color.White,
            tonalElevation = 8.dp,
            shadowElevation = 16.dp
        ) {
            com.dratezo.tts.ui.components.UpdateDialogSections(
                version = info.version,
                releaseNotes = info.releaseNotes,
                isDownloading = isDownloading.value,
                progress = progress.intValue,
                animatedProgress = animatedProgress.value,
                errorMsg = errorMsg.value,
                forceUpdate = info.forceUpdate,
                onDismiss = onDismiss,
                onDownload = { startDownload() }
            )
        }
    }
}
