/*
 * Renders a stateless composer card with three stacked parts: a tappable voice selector row, a
 * text area, and a bottom bar of actions with a character counter. All data comes in as parameters
 * and every interaction goes back out through the callback lambdas, so the caller owns the text,
 * the voice choice and the emotion-panel toggle. The text is never edited inline: both the empty
 * placeholder and the filled preview send taps to onFullscreenEdit. Enabled states, colors and the
 * counter are all derived from text on each recomposition.
 */
package com.dratezo.tts.ui.tts

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratezo.tts.ui.components.initialsOf
import com.dratezo.tts.ui.theme.Eleven

// 中央「合成卡」：顶部音色选择，中部文本区，底部操作 + 字符数
@Composable
fun TTSComposerCard(
    modelLabel: String,
    voiceLabel: String,
    voiceInfo: String,
    onVoiceClick: () -> Unit,
    onFullscreenEdit: () -> Unit,
    text: String,
    maxChars: Int,
    showEmotion: Boolean,
    onRewrite: () -> Unit,
    onToggleEmotion: () -> Unit,
    onStt: () -> Unit,
    onClear: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The text area below takes weight(1f), so it gets whatever height is left after the fixed
    // 58dp selector, the 18dp spacer and the bottom bar; the caller's modifier decides that total
    // height.
    Column(modifier = modifier.fillMaxWidth()) {
        // 音色选择器 - 单行，点击整行切换音色
        Surface(
            onClick = onVoiceClick,
            modifier = Modifier
                .fillMaxWidth()
                .height(58.dp),
            shape = Eleven.pill,
            color = Eleven.panelHi,
            border = BorderStroke(1.dp, Eleven.border),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 8.dp, end = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The circular avatar shows initialsOf(voiceLabel) over a gradient between the
                // border and panelHi theme colors.
                Box(
                    modifier = Modifier
                        .size(42.dp)
                        .clip(CircleShape)
                        .background(
                            Brush.linearGradient(
                                listOf(
                                    Eleven.border,
                                    Eleven.panelHi,
                                ),
                            ),
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = initialsOf(voiceLabel),
                        color = Eleven.text,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                Spacer(Modifier.width(12.dp))
                // weight(1f) makes this column absorb the spare width, which keeps the "更换" label
                // and chevron pinned to the right edge; maxLines = 1 on both texts keeps them
                // inside the fixed row height.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = voiceLabel,
                        color = Eleven.text,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                    )
                    Spacer(Modifier.height(2.dp))
                    // An empty voiceInfo falls back to modelLabel, so a voice with no info line
                    // shows the model label in its place.
                    Text(
                        text = voiceInfo.ifEmpty { modelLabel },
                        color = Eleven.muted,
                        fontSize = 11.sp,
                        maxLines = 1,
                    )
                }
                // This label and the chevron have no click handlers of their own; taps anywhere in
                // the row reach onVoiceClick through the surrounding Surface.
                Text(text = "更换", color = Eleven.muted, fontSize = 12.sp)
                Icon(
                    imageVector = Icons.Rounded.ChevronRight,
                    contentDescription = "选择音色",
                    modifier = Modifier.size(18.dp),
                    tint = Eleven.subtle,
                )
            }
        }

        Spacer(Modifier.height(18.dp))

        // 文本区：空文本时显示提示文字，点击进入全屏编辑
        if (text.isEmpty()) {
            // The whole weighted area is clickable, not only the hint text, so tapping blank space
            // also opens fullscreen editing.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .clickable(onClick = onFullscreenEdit),
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    text = "输入或粘贴要合成的文本…",
                    color = Eleven.subtle,
                    fontSize = 17.sp,
                    lineHeight = 26.sp,
                    modifier = Modifier.padding(top = 2.dp),
                )
            }
        } else {
            // The preview gets the same weight and click target as the placeholder, so the layout
            // height does not change when text goes from empty to non-empty.
            TtsTextPreview(
                text = text,
                onClick = onFullscreenEdit,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
            )
        }

        // 底部条：左 AI 润色 / 参数 / 语音转文字 · 右清空 / 字符数
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 4.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Rewrite uses isNotBlank, so whitespace-only text disables it, while the clear
                // button below uses isNotEmpty and still appears for that text; the label color is
                // set by hand to match the enabled state.
                TextButton(onClick = onRewrite, enabled = text.isNotBlank()) {
                    Text(
                        text = "AI 润色",
                        color = if (text.isNotBlank()) Eleven.accent else Eleven.subtle,
                        fontSize = 12.sp,
                    )
                }
                TextButton(onClick = onToggleEmotion) {
                    Text(
                        text = if (showEmotion) "收起参数" else "参数",
                        color = Eleven.muted,
                        fontSize = 12.sp,
                    )
                }
                TextButton(onClick = onStt) {
                    Text(text = "语音转文字", color = Eleven.muted, fontSize = 12.sp)
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The clear button is omitted when the text is empty, so the counter alone sits at
                // the right end.
                if (text.isNotEmpty()) {
                    TextButton(onClick = onClear) {
                        Icon(
                            imageVector = Icons.Rounded.Close,
                            contentDescription = "清空",
                            modifier = Modifier.size(14.dp),
                            tint = Eleven.muted,
                        )
                        Spacer(Modifier.width(4.dp))
                        Text("清空", color = Eleven.muted, fontSize = 12.sp)
                    }
                }
                // The counter uses String.length and is not clamped, so going over the limit shows
                // values such as 5200/5000. It turns accent-colored once length is above 90% of
                // maxChars: with maxChars 5000 the threshold is 4500f, so 4500 stays subtle and
                // 4501 switches.
                Text(
                    text = "${text.length}/$maxChars",
                    color = if (text.length > maxChars * 0.9f) Eleven.accent else Eleven.subtle,
                    fontSize = 11.sp,
                )
            }
        }
    }
}
