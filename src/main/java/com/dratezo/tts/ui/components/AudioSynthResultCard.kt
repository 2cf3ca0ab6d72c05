/*
 * Shows the result of a finished synthesis as a card: a summary line, a player and buttons for
 * downloading audio, downloading video and sharing. The card keeps two remembered flags, one for
 * the share sheet and one for the sound-card sheet. The buttons set these flags, and the
 * composable adds each sheet after the card while its flag is true. The share sheet can hand off
 * to the sound-card sheet, so one audio can reach the video path by either route.
 */
package com.dratezo.tts.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.ui.share.ShareAudioSheet
import com.dratezo.tts.ui.share.SoundCardSheet
import com.dratezo.tts.ui.theme.Brand

/**
 * 合成成功后展示的结果卡片：
 * （行 1）「合成完成 · 消耗N积分 · 时长」
 * （行 2）播放器
 * （行 3）[下载音频] [下载视频]
 * （行 4）全宽分享按钮
 *
 * @param audioBase64 合成出的音频（base64）
 * @param durationMs 时长（毫秒）
 * @param cost 本次消耗积分
 * @param onShareToMoment 分享面板里「发到朋友圈」的动作
 * @param voiceName 声波卡上使用的音色名
 * @param onDownloadAudio 点「下载音频」的回调；为空时直接本地保存 mp3
 */
@Composable
fun AudioSynthResultCard(
    audioBase64: String,
    durationMs: Int,
    cost: Int,
    onShareToMoment: () -> Unit,
    voiceName: String = "",
    onDownloadAudio: (() -> Unit)? = null
) {
    // Read during composition because the click lambda below cannot read a composition local. It
    // is used only by the fallback local save.
    val context = LocalContext.current
    // Both flags live in remember, so a sheet stays open across recompositions but not if this
    // composable leaves the composition. Each sheet's own dismiss callback is the only thing that
    // clears its flag.
    var showShareSheet by remember { mutableStateOf(false) }
    var showCardSheet by remember { mutableStateOf(false) }

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        color = Brand.night.copy(alpha = 0.96f),
        shadowElevation = 2.dp
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            // 行 1：合成完成 · 消耗N积分 · 时长
            Text(
                text = "合成完成 · 消耗${cost}积分 · ${fmtDuration(durationMs)}",
                color = Brand.cream,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium
            )

            Spacer(Modifier.height(12.dp))

            // 行 2：播放器
            SynthPlayer(
                audioBase64 = audioBase64
            )

            Spacer(Modifier.height(12.dp))

            // 行 3：[下载音频] [下载视频]
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // 下载音频（MP3）
                ResultActionButton(
                    label = "下载音频",
                    icon = Icons.Rounded.Download,
                    colors = listOf(Color(0xFF7C5CF6), Color(0xFF3B82F6)),
                    modifier = Modifier.weight(1f),
                    onClick = {
                        if (onDownloadAudio != null) {
                            // When the caller gives a callback, the built-in save is skipped
                            // entirely, and the caller is responsible for handling the audio.
                            onDownloadAudio()
                        } else {
                            // Fallback with no caller callback: the same base64 audio shown in the
                            // player is handed over with the fixed format string "mp3".
                            SynthDownloader.downloadAudio(context, audioBase64, "mp3")
                        }
                    }
                )

                // 下载视频：打开声波卡面板
                ResultActionButton(
                    label = "下载视频",
                    icon = Icons.Filled.VideoLibrary,
                    colors = listOf(Color(0xFF10B981), Color(0xFF14B8A6)),
                    modifier = Modifier.weight(1f),
                    onClick = { showCardSheet = true }
                )
            }

            Spacer(Modifier.height(12.dp))

            // 行 4：全宽分享按钮，点开分享面板
            Surface(
                onClick = { showShareSheet = true },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                shape = RoundedCornerShape(14.dp),
                color = Color(0xFF8BC34A)
            ) {
                Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                    Text("分享", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }

    // 分享面板
    if (showShareSheet) {
        // onSaveVideo clears the share flag and sets the card flag in the same callback, so the
        // next recomposition swaps one sheet for the other. The "下载视频" button reaches the same
        // card sheet directly.
        ShareAudioSheet(
            audioBase64 = audioBase64,
            onShareToMoment = onShareToMoment,
            onSaveVideo = {
                showShareSheet = false
                showCardSheet = true
            },
            onDismiss = { showShareSheet = false }
        )
    }

    // 下载视频：声波卡面板
    if (showCardSheet) {
        // voiceName defaults to an empty string, so the card sheet gets "" unless the caller
        // supplies a name.
        SoundCardSheet(
            audioBase64 = audioBase64,
            voiceName = voiceName,
            durationMs = durationMs,
            onDismiss = { showCardSheet = false }
        )
    }
}

/**
 * Worked examples: 125400 ms gives s=125, m=2, r=5 and returns "2分5秒". 59999 ms gives "59秒".
 * 120000 ms gives "2分0秒".
 */
private fun fmtDuration(ms: Int): String {
    // Integer division truncates first, so sub-second remainders are dropped. A negative input
    // such as -1500 becomes -1 and is clamped to 0, which gives "0秒".
    val s = (ms / 1000).coerceAtLeast(0)
    val m = s / 60
    val r = s % 60
    // The minutes part appears only when at least one full minute exists, but the seconds part is
    // always shown, even when it is 0.
    return if (m > 0) "${m}分${r}秒" else "${r}秒"
}
