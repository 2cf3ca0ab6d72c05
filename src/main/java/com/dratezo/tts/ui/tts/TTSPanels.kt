/*
 * Shows the text-to-speech screen's overlays, each only while its condition holds. The voice
 * center follows a flag in state, while the rewrite, segment preview and batch dialogs follow
 * booleans owned by the caller. Voice and provider choices go straight to the view model, and the
 * rewrite result, segment start and dismissals go back to the caller through callbacks. The checks
 * are independent, so more than one overlay can be composed at once.
 */
package com.dratezo.tts.ui.tts

import androidx.compose.runtime.Composable
import com.dratezo.tts.ui.rewrite.RewriteDialog

/**
 * 文字转语音页的弹层集中在此：音色中心、改写、分段预览与批量生成。
 */
@Composable
fun TTSPanels(
    state: TTSUiState,
    viewModel: TTSViewModel,
    showRewrite: Boolean,
    onRewriteDismiss: () -> Unit,
    onRewriteUseText: (String) -> Unit,
    showBatch: Boolean,
    onBatchDismiss: () -> Unit,
    showSegment: Boolean,
    onSegmentDismiss: () -> Unit,
    onSegmentStart: () -> Unit,
) {
    if (state.showVoiceCenter) {
        // In Volc mode the Volc voice list goes into the dratezoVoices slot, so the center lists
        // whichever provider is active.
        val dratezoVs = if (state.useVolc) state.volcVoices else state.dratezoVoices
        // toggleProvider(false) selects Dratezo and true selects Volc.
        TTSVoiceCenter(
            systemVoices = dratezoVs,
            currentVoiceId = state.selectedVoice?.id,
            favIds = state.favoriteIds.toSet(),
            favorites = state.favoriteSquareVoices,
            squareVoices = state.squareVoices,
            currentSquareId = state.selectedSquareVoice?.id,
            loadingSquare = state.loadingSquare,
            useVolc = state.useVolc,
            onSelectVoice = viewModel::selectVoice,
            onToggleFavVoice = viewModel::toggleFavorite,
            onSelectSquare = { viewModel.selectSquareVoice(it) },
            onRemoveFavorite = { viewModel.removeSquareFavorite(it) },
            onSelectDratezo = { viewModel.toggleProvider(false) },
            onSelectVolc = { viewModel.toggleProvider(true) },
            squareCategory = state.squareCategory,
            onSelectSquareCategory = viewModel::setSquareCategory,
            onDismiss = { viewModel.showVoiceCenter(false) },
        )
    }
    // The rewrite dialog starts from the current text, and its result goes back through
    // onRewriteUseText for the caller to apply.
    if (showRewrite) {
        RewriteDialog(
            originalText = state.text,
            onDismiss = onRewriteDismiss,
            onUseResult = onRewriteUseText,
        )
    }
    // The segment preview is skipped for blank text even when showSegment is true, so the flag can
    // stay set while nothing is shown.
    if (showSegment && state.text.isNotBlank()) {
        TtsSegmentPreview(
            text = state.text,
            onSpeakSegment = onSegmentStart,
            onDismiss = onSegmentDismiss,
        )
    }
    // The batch dialog needs a selected voice; when none is selected it is not shown, and this
    // null check is what the !! below relies on.
    if (showBatch && state.selectedVoice != null) {
        TtsBatchDialog(
            text = state.text,
            voice = state.selectedVoice!!,
            useVolc = state.useVolc,
            rate = state.rate,
            volume = state.volume,
            pitch = state.pitch,
            style = state.style,
            onDismiss = onBatchDismiss,
        )
    }
}
