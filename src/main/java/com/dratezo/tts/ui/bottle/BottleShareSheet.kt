/*
 * Shows a bottom sheet for sharing a SoundBottle's audio, with two buttons that both run in a
 * coroutine scope tied to this composition. Each button gets the bottle's audio as Base64 through
 * ensureAudio, which keeps the first non-null download in state so later taps reuse it. The first
 * button hands the audio to SoundGiftShare. The second button first fetches the current user and
 * stops with a toast unless isVip is true; it then sets postcard, which composes SoundSharePanel
 * next to the sheet.
 */
package com.dratezo.tts.ui.bottle

import android.widget.Toast

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.community.fullAudioUrl
import com.dratezo.tts.ui.components.SoundGiftShare
import com.dratezo.tts.ui.share.SoundSharePanel

import kotlinx.coroutines.launch

/**
 * Palette for the sheet: surface and text go to ModalBottomSheet, outline to the subtitle, primary
 * to the first button.
 */
private val NightSurface = Color(0xFF0B1220)
private val NightText = Color(0xFFE6E1D8)
private val NightOutline = Color(0xFF8A94A6)
private val NightPrimary = Color(0xFF2E4A6B)

/**
 * 漂流瓶分享抽屉（深色，与瓶子主题统一）。底部弹起，提供两种分享：
 *  1) 「分享到微信好友/朋友圈」—— 复用 SoundGiftShare
 *  2) 「生成视频明信片（会员）」—— 会员门禁 + 打开 SoundSharePanel
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottleShareSheet(
    bottle: SoundBottle,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // One flag serves both buttons, so while either coroutine runs both buttons are disabled and
    // both show their progress labels.
    var busy by remember { mutableStateOf(false) }
    var postcard by remember { mutableStateOf(false) }   // 生成视频明信片阶段
    // Null means the audio has not been fetched yet or the last download returned null, so a
    // failed fetch is tried again on the next tap.
    var audioB64 by remember { mutableStateOf<String?>(null) } // 缓存的音频 Base64
    val audioUrl = fullAudioUrl(bottle.audioPath)
    // Multiplying by 1000 gives the value passed as durationMs; toInt truncates, so 2.3456 becomes
    // 2345.
    val durationMs = (bottle.audioDuration * 1000).toInt()

    // Returns the cached string if there is one. Otherwise it downloads the audio and stores the
    // result, even when it is null.
    suspend fun ensureAudio(): String? {
        if (audioB64 != null) return audioB64
        val b64 = downloadAudioBase64(audioUrl)
        audioB64 = b64
        return b64
    }

    // The sheet keeps no visibility state of its own; closing it only calls onDismiss, and the
    // caller must stop composing it.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        dragHandle = { BottleDragHandle() },
        containerColor = NightSurface,
        contentColor = NightText,
        scrimColor = Color(0x66000000),
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .padding(bottom = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("分享这条声音", color = NightText, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(6.dp))
            Text(
                "@${bottle.authorName.ifEmpty { "神秘声音" }} · 来自漂流瓶",
                color = NightOutline, fontSize = 12.sp,
            )
            Spacer(Modifier.height(20.dp))

            // 1) 微信好友 / 朋友圈
            Button(
                onClick = {
                    scope.launch {
                        busy = true
                        val b64 = ensureAudio()
                        // busy is cleared before sharing, so the button is enabled again whether
                        // or not the share succeeds.
                        busy = false
                        if (b64 != null) SoundGiftShare.share(context, b64)
                        else Toast.makeText(context, "音频获取失败，请重试", Toast.LENGTH_SHORT).show()
                    }
                },
                enabled = !busy,
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = NightPrimary, contentColor = Color.White),
            ) { Text(if (busy) "准备中…" else "分享到微信好友/朋友圈", fontSize = 15.sp, fontWeight = FontWeight.Bold) }

            Spacer(Modifier.height(12.dp))

            // 2) 生成视频明信片（会员门禁）
            FilledTonalButton(
                onClick = {
                    scope.launch {
                        busy = true
                        // Any result other than Success gives a null user, so a failed request
                        // leads to the same membership toast as a non-member.
                        val me = (AppServices.authRepo.getMe() as? ApiResult.Success)?.data
                        // This also rejects a null user and an isVip value that is null.
                        if (me?.isVip != true) {
                            busy = false
                            Toast.makeText(context, "开通会员后可生成视频明信片", Toast.LENGTH_SHORT).show()
                            return@launch
                        }
                        val b64 = ensureAudio()
                        busy = false
                        // Setting postcard recomposes this function, and the panel below appears.
                        if (b64 != null) { audioB64 = b64; postcard = true }
                        else Toast.makeText(context, "音频获取失败，请重试", Toast.LENGTH_SHORT).show()
                    }
                },
                enabled = !busy,
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(14.dp),
            ) { Text(if (busy) "处理中…" else "生成视频明信片（会员）", fontSize = 15.sp, fontWeight = FontWeight.Medium) }
        }
    }

    // postcard only becomes true after audioB64 holds a non-null string. Closing the panel resets
    // postcard but keeps the cached audio, so the next attempt checks VIP again but skips the
    // download.
    if (postcard) {
        SoundSharePanel(
            audioBase64 = audioB64.orEmpty(),
            onDismiss = { postcard = false },
            defaultTitle = bottle.authorName,
            durationMs = durationMs,
        )
    }
}
