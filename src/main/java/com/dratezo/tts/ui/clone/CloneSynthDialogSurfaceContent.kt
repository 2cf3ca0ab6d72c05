/*
 * Builds the body of the voice-synthesis dialog: a rounded surface with a fixed header above a
 * scrolling column of text input, points bar, emotion controls, audio parameters, result bar and
 * synthesize button. The caller owns all editable state as Compose state holders. The composable
 * reads their current values for display and hands the holders themselves to the setter and action
 * wrappers, so edits go back to caller-owned state and cause recomposition. The voice's model key
 * decides whether emotion and rate controls are supported.
 */
package com.dratezo.tts.ui.clone

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.dratezo.tts.data.model.CloneVoice
import com.dratezo.tts.data.model.EmotionPreset
import com.dratezo.tts.data.model.TTSResponse
import com.dratezo.tts.data.repository.CloneRepository
import com.dratezo.tts.ui.tts.TtsPointsBar

/** 合成弹窗主体内容，含头部、滚动内容、底部按钮。 */
@Composable
internal fun CloneSynthDialogSurfaceContent(
    friendlyModel: String,
    voice: CloneVoice,
    onDismiss: () -> Unit,
    maxChars: Int,
    points: Int,
    estimatedCost: Int,
    text: MutableState<String>,
    showRewrite: MutableState<Boolean>,
    onVip: () -> Unit,
    presets: List<EmotionPreset>,
    instruction: MutableState<String>,
    rate: MutableFloatState,
    sampleRate: MutableIntState,
    outputFormat: MutableState<String>,
    isSuccessMsg: Boolean,
    result: MutableState<TTSResponse?>,
    onShareToMoment: () -> Unit,
    errorMsg: MutableState<String>,
    isLoading: MutableState<Boolean>,
    squareVoiceId: Int?,
    repo: CloneRepository,
    activeTaskId: MutableState<String>
) {
    // The surface is 92% of the available width and wraps its height, so the dialog grows with its
    // content up to what the scrolling column allows.
    Surface(
        modifier = Modifier.fillMaxWidth(0.92f).wrapContentHeight(),
        shape = RoundedCornerShape(24.dp),
        color = Color(0xF21B2A3E),
        tonalElevation = 8.dp
    ) {
        Column {
            // When friendlyModel is empty, the subtitle falls back to the voice name.
            DialogGradientHeader(
                icon = Icons.Default.AutoAwesome,
                title = "\u8bed\u97f3\u5408\u6210",
                subtitle = if (friendlyModel.isNotEmpty()) "\u6a21\u578b: $friendlyModel" else voice.name,
                onDismiss = onDismiss
            )
            // Only this inner column scrolls, so the header stays in place while long content
            // moves. Padding comes after verticalScroll, so the 20dp inset scrolls along with the
            // content.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Reading text.value here makes this section recompose on every edit.
                // estimatedCost is supplied by the caller and is not derived from the text in this
                // function.
                CloneSynthTextSection(
                    text = text.value,
                    maxChars = maxChars,
                    points = points,
                    estimatedCost = estimatedCost,
                    onTextChange = CloneSynthDialogTextSetter(text),
                    onRewrite = CloneSynthDialogShowRewriteSetter(showRewrite)
                )

                // 点数余额与 VIP 引导
                TtsPointsBar(
                    cost = estimatedCost,
                    points = points,
                    onVip = onVip
                )

                // 情感控制 — 是否支持取决于模型
                val cloneModel = voice.modelKey
                // The cosyvoice and qwen-audio families match by prefix, and the other two keys
                // must match exactly. For example, "cosyvoice-v2" qualifies, but "fish-audio-pro"
                // does not.
                val supportsEmotion = cloneModel.startsWith("cosyvoice") ||
                    cloneModel.startsWith("qwen-audio") ||
                    cloneModel == "fish-audio" ||
                    cloneModel == "mimo-v2.5"
                // The emotion section is always composed. Only the supportsEmotion flag changes
                // between models.
                CloneSynthEmotionSection(
                    instruction = instruction.value,
                    presets = presets,
                    supportsEmotion = supportsEmotion,
                    onInstructionChange = CloneSynthDialogInstructionSetter(instruction)
                )

                // Rate support is turned off only for the exact key "qwen-vc". Sample rate and
                // output format are passed for every model.
                CloneSynthParamsSection(
                    rate = rate.floatValue,
                    sampleRate = sampleRate.intValue,
                    outputFormat = outputFormat.value,
                    onRateChange = CloneSynthDialogRateSetter(rate),
                    onSampleChange = CloneSynthDialogSampleRateSetter(sampleRate),
                    onFormatChange = CloneSynthDialogOutputFormatSetter(outputFormat),
                    supportRate = cloneModel != "qwen-vc"
                )


                // The share action gets the result and text holders, not their values, so it can
                // read whatever they hold when it runs.
                CloneSynthResultBar(
                    errorMsg = errorMsg.value,
                    result = result.value,
                    isSuccessMsg = isSuccessMsg,
                    onShareToMoment = CloneSynthDialogShareAction(voice, onShareToMoment, result, text)
                )
                // The button needs non-blank text and a cost within the balance. For example,
                // points 100 and cost 120 disable it, and text of only spaces disables it too.
                CloneSynthButtonBar(
                    isEnabled = text.value.isNotBlank() && estimatedCost <= points,
                    isLoading = isLoading.value,
                    onSynthesize = CloneSynthDialogSynthesizeAction(squareVoiceId, voice, text, isLoading, errorMsg, result, instruction, rate, outputFormat, sampleRate, repo, activeTaskId)
                )
            }
        }
    }
}
