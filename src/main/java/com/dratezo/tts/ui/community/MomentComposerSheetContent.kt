/*
 * Renders the full-screen sheet for composing a community post and drives it entirely through
 * state objects the caller owns, so every edit here writes back into those objects. The caller
 * keeps the draft and reads it again on publish. Text and hashtags go through the hashtag field,
 * the official topic chips and the smart tag panel, all of which rewrite the same `content` value.
 * Audio comes from the voice button through `AcceptAudioHandler`, which fills the audio state and
 * `trimConfig`. Once audio exists, the voice bubble, the share agreement and the AI declaration
 * appear. Publishing hands the same state to `PublishClick`.
 */
package com.dratezo.tts.ui.community

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.PublishResult
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.model.TagSuggestion
import com.dratezo.tts.ui.community.audio.LocalVoiceBubbleRow
import com.dratezo.tts.ui.community.composer.AiDeclarationRow
import com.dratezo.tts.ui.community.composer.AnimatedExpandPanel
import com.dratezo.tts.ui.community.composer.ComposerVoiceButton
import com.dratezo.tts.ui.community.composer.HashtagTextField
import com.dratezo.tts.ui.community.composer.extractHashtags
import com.dratezo.tts.ui.community.composer.TagSuggestPanel
import com.dratezo.tts.ui.community.composer.TrimAudioConfig
import kotlinx.coroutines.CoroutineScope

// =============================================================================
//  动态发布面板内容：顶栏、正文输入、话题、附件、语音与发布按钮
// =============================================================================
@Suppress("FunctionNaming")
@Composable
internal fun MomentComposerDialogContent(
    onDismiss: () -> Unit,
    publishing: MutableState<Boolean>,
    content: MutableState<TextFieldValue>,
    audioBytes: MutableState<ByteArray?>,
    audioName: MutableState<String>,
    audioDuration: MutableIntState,
    voiceId: MutableState<String>,
    voiceName: MutableState<String>,
    aiGenerated: MutableState<Boolean>,
    agreeShare: MutableState<Boolean>,
    isVip: Boolean,
    recording: MutableState<Boolean>,
    showEmoji: MutableState<Boolean>,
    imagePicker: ManagedActivityResultLauncher<String, Uri?>,
    audioPicker: ManagedActivityResultLauncher<String, Uri?>,
    autoTags: MutableState<List<String>>,
    showAttach: MutableState<Boolean>,
    images: MutableState<List<ByteArray>>,
    coverIndex: MutableIntState,
    scope: CoroutineScope,
    trimLimitMs: Long,
    ctx: Context,
    trimConfig: MutableState<TrimAudioConfig?>,
    onPublished: (Int) -> Unit,
    rewardResult: MutableState<PublishResult?>,
    showReward: MutableState<Boolean>,
) {
        // The outer column applies both system bar insets, so the header, the scrolling middle and
        // the publish button all stay clear of the status and navigation bars.
        Column(
            Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(horizontal = 24.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The close button is disabled while `publishing` is true, so the sheet cannot be
            // dismissed through it mid-request.
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                IconButton(onClick = onDismiss, enabled = !publishing.value) { Icon(Icons.Filled.Close, contentDescription = "关闭") }
                Spacer(Modifier.width(6.dp))
                Text(text = "此刻", color = Color(0xFFEDEBE2), fontSize = 22.sp, fontWeight = FontWeight.Bold, letterSpacing = 8.sp)
                Spacer(Modifier.weight(1f))
                Text(text = "发布动态", color = Color(0xFFC8D2C8), fontSize = 13.sp)
            }
            Spacer(Modifier.height(6.dp))
            Text(text = "世界安静下来了，写下此刻的你", color = Color(0xFFC8D2C8), fontSize = 13.sp, letterSpacing = 1.sp)
            Spacer(Modifier.height(30.dp))
            // `weight(1f, fill = false)` lets this column shrink to fit its content but never grow
            // past the space left over. Long content therefore scrolls inside it, while the
            // publish button and footer below stay on screen.
            Column(
                Modifier.weight(1f, fill = false).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Spacer(Modifier.height(12.dp))

                // Tags are recomputed from the current text on every recomposition, and
                // `onTagsChange` does nothing, so the text is the only source of tags. The
                // suggestion provider keeps only an `ApiResult.Success` payload; any other result
                // gives an empty list rather than an error.
                HashtagTextField(
                    value = content.value,
                    onValueChange = { content.value = it },
                    tags = extractHashtags(content.value.text),
                    onTagsChange = {},
                    suggestProvider = { q -> (AppServices.communityRepo.tagSuggest(q) as? ApiResult.Success)?.data ?: emptyList() },
                    placeholder = "写下此刻的你…",
                    footer = {
                        ComposerActionRow(
                            content = content,
                            showEmoji = showEmoji,
                            audioPicker = audioPicker,
                            imagePicker = imagePicker,
                        )
                    },
                    modifier = Modifier.fillMaxWidth(),
                )

                // 官方话题推荐
                Row(
                    Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    OFFICIAL_TOPICS.forEach { topic ->
                        Surface(
                            onClick = {
                                content.value.let { cur ->
                                    val pos = cur.selection.end
                                    // A zero-width space closes the inserted tag; the chip below
                                    // draws the same character, so the label matches what is
                                    // inserted.
                                    val tag = "#$topic\u200B"
                                    // A caret at or past the end of the text, or a negative one,
                                    // takes the whole text as prefix with an empty suffix. This is
                                    // the same split `substring` would give at the exact end, and
                                    // it avoids an out-of-range substring.
                                    val prefix = if (pos < 0 || pos >= cur.text.length) cur.text else cur.text.substring(0, pos)
                                    val suffix = if (pos < 0 || pos >= cur.text.length) "" else cur.text.substring(pos)
                                    // 光标放在 \u200B 之后
                                    val cursor = prefix.length + tag.length
                                    // The whole `TextFieldValue` is replaced, so any existing
                                    // selection range collapses to a single caret after the tag.
                                    content.value = androidx.compose.ui.text.input.TextFieldValue(
                                        text = prefix + tag + suffix,
                                        selection = androidx.compose.ui.text.TextRange(cursor, cursor),
                                    )
                                }
                            },
                            shape = RoundedCornerShape(50.dp),
                            color = Color(0x33243347),
                        ) {
                            // 话题 chip：\u200B 结束符设为透明
                            androidx.compose.material3.Text(
                                text = buildAnnotatedString {
                                    append("#$topic")
                                    // The alpha byte of this colour is zero, so the terminator is
                                    // fully transparent in the chip.
                                    withStyle(SpanStyle(color = Color(0x00E0D8CF))) { append("\u200B") }
                                },
                                modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                                fontSize = 13.sp,
                            )
                        }
                    }
                }
                // Smart tags (the panel below) differ from topic chips: they always append "#tag "
                // to the end of the text with a plain space and move the caret to the end. The `0`
                // passed with each `TagSuggestion` is a fixed value, not a real count.
                Spacer(Modifier.height(6.dp))
                // 智能标签
                TagSuggestPanel(
                    tags = autoTags.value.map { TagSuggestion(it, 0) },
                    title = "智能标签",
                    onPick = { tag ->
                        val text = content.value.text + "#$tag "
                        content.value = TextFieldValue(text, TextRange(text.length))
                    },
                )
                Spacer(Modifier.height(4.dp))

                // 表情选择面板
                AnimatedExpandPanel(visible = showEmoji.value) {
                    // The emoji panel stays in composition only through the animated panel; it
                    // edits `content` directly.
                    EmojiPanelSection(content = content)
                }
                // 附件选择面板
                AnimatedExpandPanel(visible = showAttach.value) {
                    // The attach panel gets `showAttach` so it can change its own visibility, plus
                    // the same launchers the action row uses.
                    AttachPanelContent(
                        showAttach = showAttach,
                        imagePicker = imagePicker,
                        audioPicker = audioPicker,
                    )
                }

                // `recording` is set by the voice button's `onRecordingChange` callback further
                // down.
                if (recording.value) {
                    Spacer(Modifier.height(6.dp))
                    Text(text = "正在录音…", color = Color(0xFFEE5A55), fontSize = 12.sp)
                }

                // ── 语音泡泡 ──
                if (audioBytes.value != null) {
                    Spacer(Modifier.height(8.dp))
                    // The bubble appears only while `audioBytes` is non-null, which is the
                    // precondition for the `!!`. Deleting resets every audio-linked value, so a
                    // new clip starts with no voice, no AI flag and the agreement unchecked.
                    // Clearing `voiceName` also hides the AI declaration row.
                    LocalVoiceBubbleRow(
                        bytes = audioBytes.value!!,
                        durationSec = audioDuration.intValue,
                        name = audioName.value,
                        onDelete = {
                            audioBytes.value = null
                            audioName.value = ""
                            audioDuration.intValue = 0
                            voiceId.value = ""
                            voiceName.value = ""
                            aiGenerated.value = false
                            agreeShare.value = false
                        },
                    )
                    // The voice line appears only when a non-blank voice name has been set; the
                    // audio alone does not show it.
                    if (voiceName.value.isNotBlank()) {
                        Spacer(Modifier.height(4.dp))
                        Text(text = "音色 · ${voiceName.value}", color = MaterialTheme.colorScheme.outline, fontSize = 12.sp)
                    }
                    Spacer(Modifier.height(8.dp))
                    // The whole row toggles the agreement, so tapping the label works like tapping
                    // the checkbox. This flag gates the publish button while audio is attached.
                    Row(
                        Modifier.clickable(onClick = { agreeShare.value = !agreeShare.value }),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Checkbox(checked = agreeShare.value, onCheckedChange = { agreeShare.value = it })
                        Text(text = "同意《音色共享协议》", color = MaterialTheme.colorScheme.outline, fontSize = 12.sp)
                    }
                }

                // AI生成声明（已选音色时）
                if (voiceName.value.isNotBlank()) {
                    Spacer(Modifier.height(6.dp))
                    // The AI declaration depends only on `voiceName`, not on `audioBytes`. Its
                    // checkbox writes straight into `aiGenerated`, which delete resets.
                    AiDeclarationRow(
                        checked = aiGenerated.value,
                        onCheckedChange = { aiGenerated.value = it },
                    )
                }

                // ── 图片画廊 ──
                if (images.value.isNotEmpty()) {
                    Spacer(Modifier.height(6.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                        // Each thumbnail decodes its bytes through `produceState` keyed on those
                        // bytes, so decoding reruns only when the byte array changes. Until the
                        // bitmap arrives, the box shows its grey background. Tapping a thumbnail
                        // makes it the cover.
                        images.value.forEachIndexed { index, bytes ->
                            val bitmap = androidx.compose.runtime.produceState<androidx.compose.ui.graphics.ImageBitmap?>(
                                initialValue = null, bytes,
                            ) {
                                value = decodeImageBitmap(bytes)
                            }
                            Box(
                                Modifier
                                    .size(56.dp)
                                    .clip(RoundedCornerShape(10.dp))
                                    .background(Color(0xFFE8E8E8))
                                    .clickable { coverIndex.intValue = index },
                                contentAlignment = Alignment.TopStart,
                            ) {
                                // Nothing is drawn over the background while the bitmap is still
                                // null or not yet decoded.
                                bitmap.value?.let {
                                    Image(bitmap = it, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                                }
                                // The badge marks whichever index equals `coverIndex`. If
                                // `coverIndex` points outside the list, no thumbnail shows it.
                                if (index == coverIndex.intValue) {
                                    Surface(
                                        shape = RoundedCornerShape(4.dp),
                                        color = Color(0xFFC8D2C8),
                                        modifier = Modifier.align(Alignment.BottomStart).padding(4.dp),
                                    ) { androidx.compose.material3.Text(text = "封面", color = Color.White, fontSize = 10.sp, modifier = Modifier.padding(horizontal = 6.dp, vertical = 1.dp)) }
                                }
                            }
                        }
                    }
                }

                Spacer(Modifier.height(16.dp))
                // The button is disabled while a clip is attached, so only one clip can exist at a
                // time. The maximum length comes from `maxVoiceSeconds(isVip)`, while the hint
                // text states 120 or 60 seconds directly.
                ComposerVoiceButton(
                    maxSeconds = maxVoiceSeconds(isVip),
                    modifier = Modifier.fillMaxWidth(),
                    enabled = audioBytes.value == null,
                    hint = "语音上限 ${if (isVip) 120 else 60} 秒 · 需完成手机号认证",
                    onAudioReady = { bytes, name ->
                        // 先存入，弹出裁剪面板
                        AcceptAudioHandler(scope, trimLimitMs, ctx, audioBytes, audioName, trimConfig, audioDuration)(bytes, name)
                    },
                    onRecordingChange = { recording.value = it },
                )
                Spacer(Modifier.height(4.dp))
            }

            // ── 发布按钮（有语音且未同意协议时禁用）──
            Spacer(Modifier.height(4.dp))
            // Each click builds a `PublishClick` from the current state holders and calls it
            // immediately. The button is enabled when nothing is publishing and either no audio is
            // attached or the agreement is checked. For example, audio attached with the agreement
            // unchecked disables it, while a post with no audio is always enabled.
            Button(
                onClick = { PublishClick(
                    scope, content, audioBytes, images, publishing,
                    onPublished, ctx, audioName, coverIndex,
                    voiceId, voiceName, aiGenerated,
                    rewardResult = rewardResult,
                    showReward = showReward,
                )() },
                modifier = Modifier.fillMaxWidth().height(48.dp),
                enabled = !publishing.value && (audioBytes.value == null || agreeShare.value),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF3A5A40), contentColor = Color.White),
            ) { PublishButtonContent(publishing = publishing) }
            // The footer sits outside the scrolling column, so it stays pinned beneath the publish
            // button.
            Spacer(Modifier.height(12.dp))

            // ── 底部文案 ──
            Text(
                text = "在这里，会有人听到你",
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xFFC8D2C8),
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
            )
        }
}
