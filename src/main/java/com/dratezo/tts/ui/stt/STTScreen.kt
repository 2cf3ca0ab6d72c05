/*
 * Runs a speech-to-text screen: the user picks an audio file, chooses a language code and starts a
 * transcription. The transcription runs through BackgroundTaskManager under a fixed task label.
 * doTranscribe only starts the job. The text comes back later through a LaunchedEffect that
 * watches the manager's activeTasks map for that label's task id. Transcript, loading flag and
 * error survive recreation via rememberSaveable, but the chosen file and language do not. The
 * finished text can be copied to the clipboard or opened in a full-screen TranslateScreen dialog.
 */
package com.dratezo.tts.ui.stt

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AudioFile
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Language
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.STTResult
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.components.PageHeader
import com.dratezo.tts.ui.components.rememberAudioPicker
import com.dratezo.tts.ui.theme.getPurpleLight
import com.dratezo.tts.ui.translate.TranslateScreen
import com.dratezo.tts.ui.theme.getPurplePrimary
import com.dratezo.tts.ui.theme.getTextSecondary
import com.dratezo.tts.util.BackgroundTaskManager
import com.dratezo.tts.util.TaskInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

@Composable
fun STTScreen() {
    val sttRepo = AppServices.sttRepo
    val context = LocalContext.current

    // Saveable state keeps the transcript, spinner and error across recreation, while selectedFile
    // and selectedFileName below use plain remember. After recreation the start button stays
    // disabled until a file is picked again.
    var resultText by rememberSaveable { mutableStateOf("") }
    var isLoading by rememberSaveable { mutableStateOf(false) }
    var selectedFileName by remember { mutableStateOf("") }
    var selectedFile by remember { mutableStateOf<File?>(null) }
    var errorMsg by rememberSaveable { mutableStateOf("") }
    var showTranslate by remember { mutableStateOf(false) }

    // Plain remember, so this resets to "zh" on recreation; the initial code must exist in
    // languageOptions because the button label looks it up with first.
    val language = remember { mutableStateOf("zh") }
    // Pairs each language code sent to the repository with the label shown in the dropdown.
    val languageOptions = listOf("zh" to "中文", "en" to "English", "ja" to "日本語", "ko" to "한국어", "auto" to "自动检测")

    // 页面重新进入时检测后台任务状态
    val taskId = BackgroundTaskManager.getTaskId("语音转文字") ?: ""
    val bgTasks by BackgroundTaskManager.activeTasks.collectAsState()
    // Keyed on the task id and that task's current entry, so the effect reruns whenever the entry
    // for this label changes. This includes returning to the screen while a job started earlier
    // has already finished.
    LaunchedEffect(taskId, bgTasks[taskId]) {
        // With no entry for the id, which includes the empty-string fallback when getTaskId
        // returns null, nothing is updated and the spinner state is left as it is.
        val task = bgTasks[taskId] ?: return@LaunchedEffect
        if (task is TaskInfo.Success) {
            // The consumed value is expected to be an ApiResult whose Success payload is an
            // STTResult; any other payload type makes the cast below throw. If the value is
            // neither Success nor Error, only isLoading is cleared.
            val result = BackgroundTaskManager.consumeResult<ApiResult<*>>(taskId)
            if (result is ApiResult.Success) {
                resultText = (result.data as STTResult).text
            } else if (result is ApiResult.Error) {
                errorMsg = result.message
            }
            // Cleared on both outcomes so the start button becomes enabled again.
            isLoading = false
        } else if (task is TaskInfo.Failed) {
            errorMsg = task.error
            isLoading = false
        }
    }

    // Audio file picker
    val pickAudio = rememberAudioPicker(
        onPicked = { file ->
            if (file != null) {
            // A new pick clears the previous transcript and error so stale output is not shown
            // next to a different file.
            selectedFile = file
            selectedFileName = file.name
            resultText = ""
            errorMsg = ""
        } else {
            // A null file means the picker could not read the file; the previous selection, if
            // any, stays in place.
            errorMsg = "文件读取失败，请重试"
        }
        },
        cachePrefix = "stt",
        "mp3"
    )

    // Does nothing without a selected file. It clears old output before starting, and the result
    // is delivered only through the LaunchedEffect above, not returned here.
    fun doTranscribe() {
        val file = selectedFile ?: return
        isLoading = true
        errorMsg = ""
        resultText = ""
        BackgroundTaskManager.execute("语音转文字") {
            // The repository call runs on the IO dispatcher, and language.value is read when the
            // job runs.
            withContext(Dispatchers.IO) { sttRepo.transcribe(file, language.value) }
        }
    }

    // The outer column keeps the header fixed while the inner column scrolls; the translate dialog
    // sits outside both.
    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        PageHeader(
            title = "语音转文字",
            subtitle = "上传音频，AI自动识别并转写为文字"
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
        // The error banner appears only while errorMsg is non-empty; picking a file or starting a
        // job clears it.
        if (errorMsg.isNotEmpty()) {
            Surface(modifier = Modifier.fillMaxWidth(), shape = MaterialTheme.shapes.small, color = MaterialTheme.colorScheme.error.copy(alpha = 0.15f)) {
                Text(errorMsg, modifier = Modifier.padding(10.dp), color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            }
            Spacer(Modifier.height(8.dp))
        }

        // Language selector
        val expanded = remember { mutableStateOf(false) }
        // The Box anchors the DropdownMenu to the full-width language button.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            Button(
                onClick = { expanded.value = true },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.surfaceVariant, contentColor = MaterialTheme.colorScheme.onBackground)
            ) {
                Icon(Icons.Default.Language, contentDescription = null)
                Spacer(Modifier.width(8.dp))
                // first throws if language.value is not a listed code; only codes from
                // languageOptions are ever assigned, so the lookup always matches.
                Text(languageOptions.first { it.first == language.value }.second)
            }
            // Choosing an item both stores its code and closes the menu.
            DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
                languageOptions.forEach { (code, name) ->
                    DropdownMenuItem(text = { Text(name) }, onClick = { language.value = code; expanded.value = false })
                }
            }
        }

        Spacer(Modifier.height(12.dp))

        // Upload / file display area
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { pickAudio() },
            shape = RoundedCornerShape(12.dp),
            color = MaterialTheme.colorScheme.surfaceVariant
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // An empty name means nothing has been picked yet; the whole surface stays
                // clickable either way, so tapping it again replaces the file.
                if (selectedFileName.isEmpty()) {
                    Icon(Icons.Default.Add, contentDescription = "上传", modifier = Modifier.size(28.dp), tint = getPurplePrimary())
                    Spacer(Modifier.height(4.dp))
                    Text("上传音频", color = MaterialTheme.colorScheme.onBackground, fontWeight = FontWeight.Medium)
                    Text("MP3 / WAV / M4A", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.bodySmall)
                } else {
                    Icon(Icons.Default.AudioFile, contentDescription = null, modifier = Modifier.size(28.dp), tint = getPurpleLight())
                    Spacer(Modifier.height(4.dp))
                    Text(selectedFileName, color = MaterialTheme.colorScheme.onBackground, fontWeight = FontWeight.Medium, maxLines = 1)
                    Text("点击重新选择", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.bodySmall)
                }
            }
        }

        Spacer(Modifier.height(12.dp))

        // Disabled while a job is running or when no file is selected, which prevents starting a
        // second transcription concurrently.
        Button(
            onClick = { doTranscribe() },
            modifier = Modifier.fillMaxWidth().height(48.dp),
            enabled = !isLoading && selectedFile != null,
            colors = ButtonDefaults.buttonColors(containerColor = getPurplePrimary())
        ) {
            // The spinner replaces the label for as long as isLoading is true, including after
            // returning to the screen mid-job.
            if (isLoading) CircularProgressIndicator(Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
            else Text("开始转写", color = Color.White, fontWeight = FontWeight.Medium)
        }

        Spacer(Modifier.height(16.dp))

        // Result
        if (resultText.isNotEmpty()) {
            Surface(modifier = Modifier.fillMaxWidth(), shape = MaterialTheme.shapes.medium, color = MaterialTheme.colorScheme.surfaceVariant) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        Text("转写结果", color = MaterialTheme.colorScheme.onBackground, fontWeight = FontWeight.Medium)
                        // Copies the full transcript through the system ClipboardManager service.
                        IconButton(onClick = {
                            (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                                .setText(resultText)
                        }) {
                            Icon(Icons.Default.ContentCopy, "复制", Modifier.size(18.dp), getPurplePrimary())
                        }
                        // Sets the flag that shows the translation dialog below.
                        TextButton(onClick = { showTranslate = true }) { Text("翻译") }
                    }
                    Spacer(Modifier.height(8.dp))
                    Text(resultText, color = getTextSecondary(), style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
        }
    }

    // 转写结果 → 翻译页（全屏弹窗）
    if (showTranslate) {
        // usePlatformDefaultWidth = false lets the dialog span the full screen width instead of
        // the default dialog width.
        Dialog(onDismissRequest = { showTranslate = false }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            // Passes the current transcript as the starting text; both onBack and dismissing the
            // dialog clear showTranslate to close it.
            TranslateScreen(initialText = resultText, onBack = { showTranslate = false })
        }
    }
}
