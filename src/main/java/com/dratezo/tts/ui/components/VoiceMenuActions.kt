/*
 * Callback objects and lambdas for the reading-voice dropdown. They share the caller's expanded
 * MutableState: the arrow reads it, and the closing actions set it to false. Choosing a voice
 * writes its id to ReadingSessionManager.
 */
package com.dratezo.tts.ui.components

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.CloneVoice
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.service.reading.ReadingSessionManager

/** 只读输入框的 onValueChange：音色只能从下拉菜单选择。 */
internal object ValueChangeIgnored : (String) -> Unit {
    /**
     * The empty body drops every edit, so the field's text changes only through a menu selection.
     */
    override fun invoke(value: String) {}
}

/** 音色输入框尾部的展开箭头。 */
@OptIn(ExperimentalMaterial3Api::class)
internal fun VoiceMenuTrailingIcon(expanded: MutableState<Boolean>): @Composable () -> Unit = {
    ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value)
}

/**
 * Only closes the menu; it leaves the configured voice unchanged.
 */
internal class CloseVoiceDropdown(private val expanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        expanded.value = false
    }
}

/**
 * Each menu row shows only the voice's name.
 */
internal fun VoiceItemText(voice: CloneVoice): @Composable () -> Unit = { Text(voice.name) }

/** 选中音色作为朗读音色，并关闭菜单。 */
internal class SelectVoiceAndClose(
    private val voice: CloneVoice,
    private val expanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The voice id is stored in the session config before the menu closes.
        ReadingSessionManager.updateConfig(voiceId = voice.id)
        expanded.value = false
    }
}

/** 当前账号的克隆音色；失败时为空列表。 */
internal suspend fun loadCloneVoices(): List<CloneVoice> =
    (AppServices.cloneRepo.getMyVoices() as? ApiResult.Success)?.data ?: emptyList()
