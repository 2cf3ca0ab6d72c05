/*
 * Runs the voice-cloning page. A single CloneState built from app services drives the list and
 * every dialog, and flags on that state decide which dialogs are shown. Preview playback watches
 * state.previewBase64, decodes it into a timestamped cache file and plays it through the
 * MediaPlayer held on the state. Preview files are removed when a preview is replaced, when it
 * finishes and when the screen leaves composition. Picked audio goes to pickAudioTask together
 * with trimSeg. While trimSeg is non-null a trim dialog is shown, and its confirm runs
 * trimAudioTask on the IO dispatcher behind a busy flag. Helpers check an audio file's extension,
 * size and duration, and read a content URI's display name.
 */
package com.dratezo.tts.ui.clone

import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.util.Base64
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.ui.community.SynthVoiceTarget
import com.dratezo.tts.ui.community.composer.AudioTrimDialog
import com.dratezo.tts.ui.components.PageHeader
import com.dratezo.tts.ui.components.rememberAudioPicker
import com.dratezo.tts.ui.theme.SnowNightPage
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** 克隆音色主页：音色列表 + 各类弹窗 */
@Composable
fun CloneScreen(
    onNavigateToVip: () -> Unit = {},
    onNavigateToReading: () -> Unit = {},
    onNavigateToCommunity: () -> Unit = {}
) {
    val scope = rememberCoroutineScope()
    val ctx = LocalContext.current
    // With no keys, remember keeps one CloneState for the whole time this screen is in
    // composition, so the context and scope captured here are the ones from the first composition.
    val state = remember { CloneState(AppServices.cloneRepo, AppServices.authRepo, ctx, scope) }
    LaunchedEffect(Unit) { state.loadInitial() }
    // The Unit key makes the disposal run only once, when the screen leaves, and it also deletes
    // any preview files still in the cache.
    DisposableEffect(Unit) { onDispose { state.disposeAll(); clearPreviewFiles(ctx) } }

    // 试听音频数据就绪 → 主线程启动播放器
    LaunchedEffect(state.previewBase64) {
        val b64 = state.previewBase64 ?: return@LaunchedEffect
        // Errors are swallowed here because the previous player may already have been released by
        // its own completion listener.
        state.mediaPlayer?.let { try { it.stop(); it.release() } catch (_: Exception) {} }
        state.mediaPlayer = null
        clearPreviewFiles(ctx)
        // A failure to decode, write or prepare ends in the catch, which sets an error message
        // instead of throwing.
        try {
            val bytes = Base64.decode(b64, Base64.DEFAULT)
            // The timestamped name keeps a new preview from overwriting a file that may still be
            // in use. The file is deleted when playback completes, the player is replaced or the screen is left.
            val f = File(ctx.cacheDir, "pv_${System.currentTimeMillis()}.mp3").apply { writeBytes(bytes) }
            val mp = MediaPlayer().apply {
                // prepare() is synchronous, so start() runs only after the file has been fully
                // read.
                setDataSource(f.absolutePath); prepare()
                setOnCompletionListener {
                    // The player clears its own state reference on completion, so the next preview
                    // does not try to stop or release it a second time.
                    state.playingVoiceId = null; f.delete(); release(); state.mediaPlayer = null
                }
                start()
            }
            state.mediaPlayer = mp
        } catch (_: Exception) { state.errorMsg = "播放失败" }
    }

    // 从社区音色库「选用」过来的：提示一下用法
    LaunchedEffect(Unit) {
        // SynthVoiceTarget is shared between screens, and clearing it after the toast keeps the
        // hint from showing again on a later visit.
        if (SynthVoiceTarget.voiceId.isNotBlank()) {
            Toast.makeText(ctx, "用「${SynthVoiceTarget.voiceName}」合成，点击下方音色的合成按钮", Toast.LENGTH_LONG).show()
            SynthVoiceTarget.clear()
        }
    }

    // 上传音频
    val trimSeg = remember { mutableStateOf<TrimCtx?>(null) }
    // Stays true while a trim job runs, so the dialog can show progress and ignore repeat
    // confirms.
    val trimmingAudio = remember { mutableStateOf(false) }
    // When the picker returns a null file the user sees an error message; otherwise pickAudioTask
    // runs in the screen's coroutine scope.
    val onPickAudio = rememberAudioPicker(
        onPicked = { f ->
            if (f != null) scope.launch { pickAudioTask(state, f, trimSeg) }
            else state.errorMsg = "文件读取失败，请重试"
        },
        cachePrefix = "clone", ext = "wav",
    )

    SnowNightPage {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            PageHeader("", "上传10秒以上音频，克隆你的专属AI声音", onDark = true, bottomSpacing = 8.dp)

            LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 24.dp)) {
                cloneScreenItems(state, onPickAudio, onNavigateToReading)
            }
        }
    }

    // Dialogs are composed after the page so they draw above it.
    CloneDialogs(state, onNavigateToVip, onNavigateToCommunity)

    // 克隆上传裁剪：自选有效片段（上限 30s）
    trimSeg.value?.let { tc ->
        AudioTrimDialog(
            tc.durationMs, tc.waveform, 30_000L,
            { trimSeg.value = null },
            { s, e ->
                if (trimmingAudio.value) return@AudioTrimDialog
                // The flag is set on the main thread before the job is launched, so a second
                // confirm is already rejected by the check above.
                trimmingAudio.value = true
                // The trim work runs off the main thread, and trimAudioTask is given both state
                // holders so it can clear the busy flag and close the dialog.
                scope.launch(Dispatchers.IO) {
                    trimAudioTask(tc, s, e, ctx, state, trimmingAudio, trimSeg)
                }
            },
            true, tc.file, trimmingAudio.value
        )
    }
}

@Composable
private fun CloneDialogs(state: CloneState, onNavigateToVip: () -> Unit = {}, onNavigateToCommunity: () -> Unit = {}) {
    // 注册弹窗
    if (state.showRegister) {
        CloneRegisterSheet(
            models = state.cloneModels, voiceName = state.voiceName, modelKey = state.modelKey,
            onVoiceNameChange = { state.voiceName = it }, onModelKeyChange = { state.modelKey = it },
            onConfirm = { state.submitRegister() }, onDismiss = { state.showRegister = false },
        )
    }
    // 手机录制面板（录完自动注册）
    if (state.showRecordPanel) {
        RecordPanel(
            onDismiss = { state.showRecordPanel = false },
            onConfirm = { f -> state.showRecordPanel = false; state.beginRegister(f) }
        )
    }
    // 合成弹窗
    val synth = state.synthVoice
    // Copying synthVoice into a local allows a smart cast to non-null when it is passed to the
    // dialog.
    if (state.showSynth && synth != null) {
        CloneSynthDialog(
            voice = synth, points = state.currentPoints, cloneModels = state.cloneModels,
            presets = state.emotionPresets,
            onDismiss = { state.showSynth = false },
            onVip = onNavigateToVip,
            onSuccess = { p -> state.currentPoints = p.remainingPoints },
            onShareToMoment = onNavigateToCommunity
        )
    }
    // 改名
    if (state.showRename) {
        AlertDialog(
            onDismissRequest = { state.showRename = false },
            confirmButton = { Button(onClick = { state.doRename() }) { Text("确定") } },
            dismissButton = { TextButton(onClick = { state.showRename = false }) { Text("取消") } },
            title = { Text("改名") },
            text = { OutlinedTextField(value = state.renameNewName, onValueChange = { state.renameNewName = it }, label = { Text("新名称") }, singleLine = true) }
        )
    }
    // 删除确认
    if (state.deleteConfirmVoice != null) {
        AlertDialog(
            onDismissRequest = { state.deleteConfirmVoice = null },
            confirmButton = { Button(
                onClick = { state.showSynth = false; state.doDelete() },
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE53935))
            ) { Text("删除") } },
            dismissButton = { TextButton(onClick = { state.deleteConfirmVoice = null }) { Text("取消") } },
            title = { Text("确认删除") },
            text = { Text("确定删除「${state.deleteConfirmVoice!!.name}」？不可恢复。") }
        )
    }
    // 广场分享确认
    if (state.shareVoice != null) {
        AlertDialog(
            onDismissRequest = { state.shareVoice = null },
            confirmButton = {},
            dismissButton = {},
            title = {},
            text = { CloneSquareSheet(voice = state.shareVoice!!, onDismiss = { state.shareVoice = null }) }
        )
    }
}

/**
 * Reads the DISPLAY_NAME column of the first row. It returns null when the query gives no cursor,
 * the cursor is empty, the column is missing or any exception occurs.
 */
private fun queryDisplayName(ctx: Context, uri: Uri): String? =
    try {
        ctx.contentResolver.query(uri, null, null, null, null)?.use { c ->
            if (c.moveToFirst()) c.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
                .takeIf { it >= 0 }?.let { c.getString(it) } else null
        }
    } catch (_: Exception) { null }

/**
 * Returns a user-facing error message, or null when the file is accepted. Checks run in this
 * order: extension, size, then duration.
 */
private fun validateCloneAudio(file: File, name: String): String? {
    // For "Clip.WAV" this gives "wav". A name without a dot yields the whole name, which fails the
    // check unless the name itself is one of the listed extensions.
    val ext = name.substringAfterLast('.').lowercase()
    val ok = setOf("mp3", "wav", "m4a", "webm", "ogg", "flac")
    if (ext !in ok) return "音频格式不支持，请上传 mp3/wav/m4a/webm/ogg/flac"
    // The limit is 50 × 1024 × 1024 = 52,428,800 bytes.
    if (file.length() > 50 * 1024 * 1024) return "音频过大（≤50MB）"
    val d = audioDurationMs(file)
    // Allowing up to 31,000 ms gives the stated 30-second limit a one-second margin, so a 30,500
    // ms clip passes.
    if (d > 31_000) return "音频过长（≤30 秒），请重新录制或选择较短的音频"
    // 时长未知（metadata 取不到）放行，不因取不到时长就拒绝
    if (d in 1L..2999L) return "音频太短（≥3 秒），请重新录制"
    return null
}

/** 音频时长(ms)，取不到返回 0（调用方对 0 放行） */
private fun audioDurationMs(file: File): Long {
    // The retriever is released in the finally block whether or not extraction succeeds.
    val mmr = MediaMetadataRetriever()
    return try {
        mmr.setDataSource(file.absolutePath)
        // A missing or non-numeric duration falls back to 0.
        mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
    } catch (_: Exception) { 0L } finally { try { mmr.release() } catch (_: Exception) {} }
}

/** 删除缓存中的试听临时文件 */
private fun clearPreviewFiles(ctx: Context) {
    // Only pv_*.mp3 names, the pattern used for preview files, are matched. If listFiles returns
    // null, nothing is deleted.
    ctx.cacheDir.listFiles { _, n -> n.startsWith("pv_") && n.endsWith(".mp3") }
        ?.forEach { try { it.delete() } catch (_: Exception) {} }
}
