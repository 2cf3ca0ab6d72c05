/*
 * Shows a modal bottom sheet where the user edits a one-line caption for a voice clip, turns it
 * into a short link, and saves it as a video. The generate button launches a coroutine that runs
 * generate, which asks the gift repository for a link, writes it back into the sheet's shortUrl
 * state, and then passes the audio, caption, voice name and link to the video downloader. The
 * three share buttons read cardTitle and shortUrl, and stay disabled until shortUrl is non-blank.
 * SoundCardSheet opens the same panel with the default title.
 */
package com.dratezo.tts.ui.share

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Toast

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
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
import com.dratezo.tts.ui.components.CoverVideoDownloader
import com.dratezo.tts.util.WechatShare

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 声音明信片分享面板（BottomSheet）：
 * - 编辑一句话文案
 * - 生成短链并保存视频，再复制短链 / 系统分享 / 直接发到微信会话
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SoundSharePanel(
    audioBase64: String,
    defaultTitle: String = "会有人，听到你",
    voiceName: String = "",
    durationMs: Int = 0,
    onDismiss: () -> Unit
) {
    // The context is passed to the helpers below, which use it for toasts, the clipboard, intents
    // and the video saver.
    val context = LocalContext.current
    // This scope belongs to the composition, so a generate run still in progress is cancelled when
    // the sheet leaves the composition.
    val scope = rememberCoroutineScope()

    // Seeded from defaultTitle only on first composition, because remember has no key. The text
    // field's onValueChange keeps only the first 60 characters, so longer pasted text is cut
    // rather than rejected.
    var cardTitle by remember { mutableStateOf(defaultTitle) }
    // An empty value means no link yet or a failed request. A failed regeneration writes "" again,
    // which disables the share buttons once more.
    var shortUrl by remember { mutableStateOf("") }
    // While true, the generate button is disabled, so two generate runs cannot overlap from this
    // sheet.
    var loading by remember { mutableStateOf(false) }

    ModalBottomSheet(
        onDismissRequest = onDismiss
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .padding(bottom = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "生成声音明信片",
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = "把一句话 + 你的声音，做成一张可以寄出的卡片",
                fontSize = 12.sp,
                color = MaterialTheme.colorScheme.outline
            )
            Spacer(modifier = Modifier.height(16.dp))

            // 文案输入
            OutlinedTextField(
                value = cardTitle,
                onValueChange = { cardTitle = it.take(60) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("一句话（可编辑）") },
                shape = RoundedCornerShape(12.dp),
                singleLine = true
            )

            // The duration line is shown only when a voice name is present and durationMs is
            // positive.
            if (voiceName.isNotBlank()) {
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = "音色：$voiceName",
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                if (durationMs > 0) {
                    Spacer(modifier = Modifier.height(4.dp))
                    // Integer division truncates the value. For example, 2999 ms shows 2 seconds
                    // and 500 ms shows 0 seconds.
                    Text(
                        text = "时长：${durationMs / 1000} 秒",
                        fontSize = 12.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }

            Spacer(modifier = Modifier.height(20.dp))

            // 主按钮：生成
            Button(
                onClick = {
                    scope.launch {
                        // The three lambdas are the only way generate changes this sheet's state.
                        generate(
                            context, audioBase64, cardTitle, voiceName,
                            onStart = { loading = true },
                            onDone = { loading = false },
                            onUrl = { shortUrl = it }
                        )
                    }
                },
                enabled = !loading,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF7C3AED))
            ) {
                Text(
                    text = if (loading) "生成中…" else "生成声音明信片",
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            Spacer(modifier = Modifier.height(12.dp))

            // 分享操作：生成短链后才可用
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each share button opens its action only after a link exists. Until then, enabled
                // is false.
                FilledTonalButton(
                    onClick = { shareWechat(context, cardTitle, shortUrl) },
                    enabled = shortUrl.isNotBlank(),
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp)
                ) { Text("发微信") }

                FilledTonalButton(
                    onClick = { copyLink(context, shortUrl) },
                    enabled = shortUrl.isNotBlank(),
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp)
                ) { Text("复制短链") }

                FilledTonalButton(
                    onClick = { systemShare(context, cardTitle, shortUrl) },
                    enabled = shortUrl.isNotBlank(),
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp)
                ) { Text("系统分享") }
            }
        }
    }
}

/**
 * Creates the short link, publishes it to the panel, and then saves the video. The loading flag is
 * cleared only through the video saver's onDone.
 */
private suspend fun generate(
    ctx: Context,
    audioBase64: String,
    title: String,
    voiceName: String,
    onStart: () -> Unit,
    onDone: () -> Unit,
    onUrl: (String) -> Unit = {}
) {
    // loading is set before the network call, so the button locks for the whole request.
    onStart()
    // Any result other than ApiResult.Success is treated the same way and becomes an empty url
    // below.
    val result = AppServices.audioGiftRepo.createGift(audioBase64)
    val url = (result as? ApiResult.Success)?.data ?: ""
    // The state write is switched to the main dispatcher. An empty url also clears any link from
    // an earlier run.
    withContext(Dispatchers.Main) { onUrl(url) }
    // A failed link does not stop the run. The video is still saved, and an empty url is passed to
    // it.
    if (url.isBlank()) {
        Toast.makeText(ctx, "生成短链失败，视频将不带二维码", Toast.LENGTH_SHORT).show()
    }
    // 同时保存视频（带封面 + 短链二维码）
    val name = "dratezo_video_${System.currentTimeMillis()}.mp4"
    // The file name carries the current time in milliseconds, so each run writes a separate file.
    // The title, voice name and url are passed along for the cover and QR code.
    CoverVideoDownloader.downloadAudioAsVideo(
        ctx, audioBase64, name, title, voiceName, url,
        onDone = onDone
    )
}

private fun copyLink(ctx: Context, url: String) {
    // This guard repeats the check on the button's enabled flag.
    if (url.isBlank()) return
    val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // "声音短链" is only the clip's label. The copied text is the bare url.
    cm.setPrimaryClip(ClipData.newPlainText("声音短链", url))
    Toast.makeText(ctx, "已复制短链", Toast.LENGTH_SHORT).show()
}

private fun systemShare(ctx: Context, title: String, url: String) {
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        // With the default title, the shared text is "「会有人，听到你」- 点开听这段声音：" followed by the url.
        putExtra(Intent.EXTRA_TEXT, "「$title」- 点开听这段声音：$url")
    }
    // Wrapping the intent in createChooser shows the app picker each time instead of reusing a
    // default handler.
    ctx.startActivity(Intent.createChooser(intent, "分享到"))
}

private fun shareWechat(ctx: Context, title: String, url: String) {
    // Checking the install first lets the user see a specific message rather than a generic launch
    // failure.
    if (!WechatShare.isInstalled()) {
        Toast.makeText(ctx, "未安装微信", Toast.LENGTH_SHORT).show()
        return
    }
    // The arguments are the url, the caption as title and a fixed description. A false return
    // shows the launch-failure toast.
    val ok = WechatShare.shareToSession(ctx, url, title, "点开听这段声音")
    if (!ok) Toast.makeText(ctx, "唤起微信失败", Toast.LENGTH_SHORT).show()
}

/** 声波卡面板：与 SoundSharePanel 同一个面板。 */
@Composable
fun SoundCardSheet(audioBase64: String, voiceName: String = "", durationMs: Int = 0, onDismiss: () -> Unit) =
    SoundSharePanel(audioBase64 = audioBase64, voiceName = voiceName, durationMs = durationMs, onDismiss = onDismiss)
