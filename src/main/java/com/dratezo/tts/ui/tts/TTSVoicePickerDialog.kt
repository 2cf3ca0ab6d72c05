/*
 * Shows a modal bottom sheet for picking a voice. It wraps VoicePickerSheet with a title and a
 * hint, and puts a preview player below the list. Previews are fetched through AppServices.ttsRepo
 * in a coroutine, and a successful result's data string is kept in local state and passed to
 * AudioPlayer as base64. Dismissing or selecting clears that state, which removes the player, and
 * selecting also calls onDismiss after onSelect.
 */
package com.dratezo.tts.ui.tts

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.Voice
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.components.AudioPlayer
import kotlinx.coroutines.launch

/**
 * 音色选择弹层 —— 自包含 ModalBottomSheet。
 *
 * 复用 VoicePickerSheet 展示音色列表，关闭或选中时清空试听音频。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TTSVoicePickerDialog(
    show: Boolean,
    voices: List<Voice>,
    currentVoice: Voice?,
    favIds: Set<String>,
    useVolc: Boolean,
    onSelect: (Voice) -> Unit,
    onDismiss: () -> Unit,
) {
    // When show is false nothing is composed, so the remembered preview is dropped and starts as
    // null the next time the sheet opens.
    if (!show) return
    val scope = rememberCoroutineScope()
    val ttsRepo = AppServices.ttsRepo
    var previewAudio by remember { mutableStateOf<String?>(null) }
    // Keyed on onDismiss so the lambda is rebuilt when the caller passes a new callback; it calls
    // onDismiss before clearing the preview.
    val handleDismiss = remember(onDismiss) { { onDismiss(); previewAudio = null } }
    // Order is onSelect, then onDismiss, then clearing the preview, so the caller gets the chosen
    // voice before being asked to close the sheet.
    val handleSelect = remember(onSelect, onDismiss) {
        { v: Voice -> onSelect(v); onDismiss(); previewAudio = null }
    }
    ModalBottomSheet(
        onDismissRequest = handleDismiss,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 20.dp),
        ) {
            Text(
                text = "选择音色",
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(horizontal = 20.dp),
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = "搜索 / 筛选 / 试听，选一个音色",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp,
                modifier = Modifier.padding(horizontal = 20.dp),
            )
            Spacer(Modifier.height(8.dp))

            VoicePickerSheet(
                voices = voices,
                currentVoice = currentVoice,
                onDismiss = handleDismiss,
                onSelect = handleSelect,
                onPreview = { v ->
                    scope.launch {
                        // The Volcengine path is used when the caller sets useVolc or when the
                        // voice's provider is "volcengine"; for example, useVolc false with
                        // provider "volcengine" still gives true.
                        val useVolcengine = useVolc || v.provider == "volcengine"
                        // Only Success updates the player and any other result is ignored, leaving
                        // the previous preview in place. Each tap launches its own coroutine, so
                        // when requests overlap, the success that finishes last wins.
                        when (val r = ttsRepo.previewVoice(v.id, useVolcengine)) {
                            is ApiResult.Success -> previewAudio = r.data
                            else -> {}
                        }
                    }
                },
                favIds = favIds,
            )

            // 试听播放器
            previewAudio?.let { base64 ->
                Spacer(Modifier.height(8.dp))
                // Shown only while previewAudio is non-null; a new preview string replaces the old
                // one, passed with autoPlay set to true.
                AudioPlayer(
                    audioBase64 = base64,
                    autoPlay = true,
                )
            }
        }
    }
}
