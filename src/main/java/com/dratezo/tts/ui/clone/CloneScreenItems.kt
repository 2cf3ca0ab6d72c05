/*
 * Adds the clone page rows to a lazy list in a fixed order, reading everything from one
 * CloneState. Whether the status card and the voice cards appear depends on that state. Each voice
 * card sends its actions back to CloneState methods, so the list itself only lays things out.
 */
package com.dratezo.tts.ui.clone

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** 克隆页列表：入口卡、状态提示、「我的音色」标题，然后是音色卡或空提示。 */
internal fun LazyListScope.cloneScreenItems(
    state: CloneState,
    onPickAudio: () -> Unit,
    onNavigateToReading: () -> Unit,
) {
    item { CloneScreenCardItem(onPickAudio, state) }
    // The status card row exists only while errorMsg is non-empty.
    if (state.errorMsg.isNotEmpty()) item { CloneScreenStatusCard(state) }
    item {
        Box(Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 8.dp)) {
            CloneVoiceListHeader(count = state.myVoices.size, onReading = onNavigateToReading)
        }
    }
    if (state.myVoices.isEmpty()) {
        item { CloneEmptyHint() }
    } else {
        // Keys each row by voice id so rows keep their state when the list changes. Ids must be
        // unique, since a lazy list rejects duplicate keys.
        items(state.myVoices, key = { it.id }) { voice ->
            CloneVoiceCard(
                voice = voice,
                models = state.cloneModels,
                isPlaying = state.playingVoiceId == voice.id,
                isExpanded = state.expandedVoiceId == voice.id,
                readingVoiceId = state.readingVoiceId,
                onToggle = { state.toggleVoiceDrawer(voice.id) },
                onPreview = { state.requestPreview(it) },
                onSynthesize = { state.openSynth(it) },
                onRename = { state.beginRename(it) },
                onDelete = { state.confirmDelete(it) },
                onSetReading = { state.setReading(it) },
                onShare = { state.shareVoice = it },
            )
        }
    }
}
