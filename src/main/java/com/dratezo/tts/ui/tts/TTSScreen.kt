/*
 * Builds the text-to-speech screen from the TTSViewModel's UI state, with a voice strip, a text
 * composer, an optional parameter panel, a result card and a bottom bar that starts synthesis. The
 * view model owns the text, the voice and the synthesis data, while this function holds only local
 * flags for the rewrite, segment and batch panels. Effects show errors and then clear them, load
 * voices once, and scroll to and announce each new audio result once. The fullscreen editor is
 * drawn over the page while the state's flag is set.
 */
package com.dratezo.tts.ui.tts

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dratezo.tts.ui.theme.ElevenHeader
import com.dratezo.tts.ui.theme.ElevenPage
import com.dratezo.tts.ui.theme.Spacing
import kotlinx.coroutines.delay

/**
 * If no handler is passed for community sharing, it falls back to the handler given for
 * onShareToMoment.
 */
@Composable
fun TTSScreen(
    onNavigateToStt: () -> Unit = {},
    onNavigateToClone: () -> Unit = {},
    onNavigateToInvite: () -> Unit = {},
    onNavigateToVip: () -> Unit = {},
    onShareToMoment: () -> Unit = {},
    onNavigateToHome: () -> Unit = {},
    onNavigateToReading: () -> Unit = {},
    onNavigateToSettings: () -> Unit = {},
    onNavigateToCommunity: () -> Unit = onShareToMoment,
) {
    val vm = viewModel<TTSViewModel>()
    // Every new uiState value recomposes the whole screen, so all derived values below are read
    // from the latest state.
    val state by vm.uiState.collectAsState()
    val scrollState = rememberScrollState()

    // These panel flags use plain remember, so they reset on configuration change, unlike
    // handledAudio below.
    val (showBatch, setShowBatch) = remember { mutableStateOf(false) }
    val (showSegment, setShowSegment) = remember { mutableStateOf(false) }
    val (showRewrite, setShowRewrite) = remember { mutableStateOf(false) }
    val (snackbarHost, showSnackbar) = rememberTtsSnackbar()

    // Clearing the error after showing it returns the key to empty, so the same message later
    // changes the key again and is shown again.
    LaunchedEffect(state.errorMsg) {
        if (state.errorMsg.isNotEmpty()) {
            showSnackbar(state.errorMsg)
            vm.clearError()
        }
    }

    // The Unit key runs the voice load once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { vm.loadVoices() }

    // Stores the identity hash of the last audio already handled, and survives recreation, so a
    // restored screen does not scroll or announce the same audio object again.
    val handledAudio = rememberSaveable { mutableStateOf<Int?>(null) }
    LaunchedEffect(state.lastAudio) {
        val audio = state.lastAudio ?: return@LaunchedEffect
        val audioId = System.identityHashCode(audio)
        if (handledAudio.value == audioId) return@LaunchedEffect
        // A short wait before reading maxValue, so the scroll target can include the result card
        // that was just added.
        delay(120L)
        scrollState.animateScrollTo(scrollState.maxValue)
        // The audio is marked as handled only after the scroll. If a newer lastAudio cancels this
        // effect during the delay, the newer audio is still processed.
        handledAudio.value = audioId
        showSnackbar("合成完成，可试听播放")
    }

    // The cost is cached and recomputed only when one of these five fields changes, and other
    // state updates reuse the cached CostInfo.
    val costInfo = remember(state.text, state.useVolc, state.selectedVoice, state.selectedSquareVoice, state.userPoints) {
        computeTtsCost(state)
    }

    // The voice list for the quick strip follows the useVolc flag, so switching engines swaps the
    // whole list.
    val voices = if (state.useVolc) state.volcVoices else state.dratezoVoices
    // The same limit goes to both the inline composer and the fullscreen editor.
    val maxChars = 3000

    ElevenPage {
        Box(modifier = Modifier.fillMaxSize()) {
            // A transparent container lets the ElevenPage background show behind the content.
            Scaffold(
                containerColor = Color.Transparent,
                snackbarHost = { SnackbarHost(snackbarHost) }
            ) { padding ->
                Column(modifier = Modifier.fillMaxSize().padding(padding)) {
                    ElevenHeader(
                        title = "文本转语音",
                        subtitle = "选择音色，输入文本，一键生成自然语音"
                    )

                    // weight(1f) gives the scroll area all height left over after the header,
                    // which keeps the bottom bar pinned below it. imePadding keeps the content
                    // above the keyboard.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                            .imePadding()
                            .verticalScroll(scrollState)
                    ) {
                        QuickVoiceStrip(
                            voices = voices,
                            favIds = state.favoriteIds.toSet(),
                            currentVoiceId = state.selectedVoice?.id,
                            onSelect = { vm.selectVoice(it) }
                        )

                        Spacer(Modifier.height(Spacing.md))

                        TTSComposerCard(
                            modelLabel = currentModelLabel(state),
                            voiceLabel = currentVoiceLabel(state),
                            voiceInfo = currentVoiceInfo(state),
                            onVoiceClick = { vm.showVoiceCenter(true) },
                            onFullscreenEdit = { vm.setFullscreenEdit(true) },
                            text = state.text,
                            maxChars = maxChars,
                            showEmotion = state.showEmotion,
                            onRewrite = { setShowRewrite(true) },
                            onToggleEmotion = { vm.toggleEmotion() },
                            onStt = onNavigateToStt,
                            onClear = { vm.setText("") },
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = 420.dp)
                                .padding(horizontal = 20.dp)
                        )

                        // The parameter panel appears only while emotion is toggled on, and it is
                        // always forced open.
                        if (state.showEmotion) {
                            Spacer(Modifier.height(Spacing.md))
                            TTSParamsPanel(
                                rate = state.rate,
                                volume = state.volume,
                                pitch = state.pitch,
                                style = state.style,
                                emotionScale = 4,
                                onRateChange = { vm.setRate(it) },
                                onVolumeChange = { vm.setVolume(it) },
                                onPitchChange = { vm.setPitch(it) },
                                onStyleChange = { vm.setStyle(it) },
                                onEmotionScaleChange = {},
                                sampleRate = state.sampleRate,
                                outputFormat = state.outputFormat,
                                onSampleRateChange = { vm.setSampleRate(it) },
                                onOutputFormatChange = { vm.setOutputFormat(it) },
                                forceExpanded = true
                            )
                        }

                        // A result card exists only once lastAudio is non-null. Sharing passes the
                        // state current at click time together with that audio.
                        state.lastAudio?.let { audio ->
                            Spacer(Modifier.height(Spacing.md))
                            TTSResultCard(audio = audio, onShareToMoment = {
                                shareToMoment(state, audio, onNavigateToCommunity)
                            }, voiceName = currentVoiceLabel(state))
                        }

                        Spacer(Modifier.height(Spacing.sm))
                    }

                    val costTotal = costInfo.cost
                    val insufficient = costInfo.insufficient

                    // The cost is shown only for non-blank text. Batch needs both a selected voice
                    // and text, and its button first opens the segment panel, not the batch panel.
                    TTSBottomBar(
                        charCount = costInfo.charCount,
                        cost = costTotal,
                        insufficient = insufficient,
                        showCost = state.text.isNotBlank(),
                        canBatch = state.selectedVoice != null && state.text.isNotBlank(),
                        isSynthesizing = state.isSynthesizing,
                        onVip = onNavigateToVip,
                        onBatch = { setShowSegment(true) },
                        onSynthesize = {
                            if (state.text.isBlank()) {
                                // The blank check runs first, so text of only spaces gives the
                                // input prompt rather than the points message, and synthesize is
                                // never called.
                                showSnackbar("请先输入文本")
                                return@TTSBottomBar
                            }
                            if (costInfo.insufficient) {
                                // The insufficient flag comes from the cached costInfo, so the
                                // check matches the cost shown in the bar.
                                showSnackbar("积分不足，请先充值")
                                return@TTSBottomBar
                            }
                            vm.synthesize(state.text, state.rate, state.volume, state.pitch, state.style, state.sampleRate, state.outputFormat)
                        }
                    )
                }
            }

            // Drawn after the Scaffold inside the same Box, so the editor covers the page. It
            // reuses costInfo, so both views show identical counts.
            if (state.showFullscreenEdit) {
                TTSEditScreen(
                    text = state.text,
                    maxChars = maxChars,
                    charCount = costInfo.charCount,
                    cost = costInfo.cost,
                    insufficient = costInfo.insufficient,
                    onTextChange = { vm.setText(it) },
                    onRewrite = { setShowRewrite(true) },
                    onClear = { vm.setText("") },
                    onBack = { vm.setFullscreenEdit(false) }
                )
            }
        }
    }

    // The panels sit outside ElevenPage. Starting a segment closes the segment panel and opens the
    // batch panel, chaining the batch flow.
    TTSPanels(
        state = state,
        viewModel = vm,
        showRewrite = showRewrite,
        onRewriteDismiss = { setShowRewrite(false) },
        onRewriteUseText = { vm.setText(it); setShowRewrite(false) },
        showBatch = showBatch,
        onBatchDismiss = { setShowBatch(false) },
        showSegment = showSegment,
        onSegmentDismiss = { setShowSegment(false) },
        onSegmentStart = { setShowSegment(false); setShowBatch(true) }
    )
}
