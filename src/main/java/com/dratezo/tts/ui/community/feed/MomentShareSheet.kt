/*
 * Shows a bottom sheet for one moment with two actions on its audio: save it to the device's media
 * store, or download it to the app cache and pass it to the system share flow. Both actions use
 * the URL that fullAudioUrl builds from audioPath. Each action runs its download on the IO
 * dispatcher inside a coroutine tied to the composition. While an action runs, its busy flag
 * disables that button and changes its label.
 */
package com.dratezo.tts.ui.community.feed

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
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
import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.ui.community.fullAudioUrl
import com.dratezo.tts.ui.components.FileDownloader
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// 分享面板：保存到本地 / 分享音频
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun MomentShareSheet(moment: Moment, onDismiss: () -> Unit) {
  // 语音地址由 audioPath 拼出
  val ctx = LocalContext.current
  val scope = rememberCoroutineScope()
  // Save and share have separate flags, so a running save does not block sharing, and the reverse.
  var busySave by remember { mutableStateOf(false) }
  var busyShare by remember { mutableStateOf(false) }
  // A null audioPath becomes an empty string before the URL is built. Whether that gives a blank
  // URL depends on fullAudioUrl.
  val path = moment.audioPath ?: ""
  val voiceUrl = fullAudioUrl(path)
  // A null or blank author name is shown as "TA".
  val author = moment.authorName.orEmpty().ifBlank { "TA" }

  ModalBottomSheet(onDismissRequest = onDismiss) {
    Column(
      Modifier
        .padding(horizontal = 20.dp)
        .padding(bottom = 32.dp),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      Text("分享这条声音", fontSize = 18.sp, fontWeight = FontWeight.Bold)
      Spacer(Modifier.height(6.dp))
      // A missing or blank voice name falls back to the generic label.
      Text(
        "@$author · ${moment.voiceName.orEmpty().ifBlank { "一段声音" }}",
        fontSize = 12.sp,
        color = MaterialTheme.colorScheme.outline,
      )
      Spacer(Modifier.height(20.dp))

      // 保存到本地
      Button(
        onClick = {
          scope.launch {
            busySave = true
            // A blank URL skips the download and gives null, which the toast reports as a failure.
            // Any non-null result counts as success and is shown in the message.
            val saved = withContext(Dispatchers.IO) {
              if (voiceUrl.isBlank()) null
              else FileDownloader.downloadUrlToMediaStore(ctx, voiceUrl, "dratezo_audio_${moment.id}.mp3", "audio/mpeg")
            }
            // The flag is cleared before the toast, so the button is enabled again and its label
            // is restored.
            busySave = false
            Toast.makeText(ctx, if (saved != null) "已保存到 $saved" else "保存失败", Toast.LENGTH_SHORT).show()
          }
        },
        modifier = Modifier.fillMaxWidth().height(52.dp),
        enabled = !busySave && voiceUrl.isNotBlank(),
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF7C5CF6)),
      ) {
        Text(if (busySave) "保存中…" else "保存到本地", fontSize = 15.sp, fontWeight = FontWeight.Bold)
      }
      Spacer(Modifier.height(12.dp))
      FilledTonalButton(
        onClick = {
          scope.launch {
            busyShare = true
            // The file name includes moment.id, so sharing the same moment again writes to the
            // same cache file.
            val f = withContext(Dispatchers.IO) { downloadToCache(ctx, voiceUrl, "dratezo_share_${moment.id}.mp3") }
            busyShare = false
            // The share flow opens only when a file was actually written. Otherwise the user sees
            // a failure toast.
            if (f != null) FileDownloader.shareFile(ctx, f) else Toast.makeText(ctx, "分享失败", Toast.LENGTH_SHORT).show()
          }
        },
        modifier = Modifier.fillMaxWidth().height(52.dp),
        enabled = !busyShare && voiceUrl.isNotBlank(),
        shape = RoundedCornerShape(14.dp),
      ) { Text(if (busyShare) "准备分享…" else "分享音频", fontSize = 15.sp, fontWeight = FontWeight.Medium) }
    }
  }
}

// 下载到缓存，供系统分享使用
private suspend fun downloadToCache(ctx: android.content.Context, url: String, fileName: String): File? =
  withContext(Dispatchers.IO) {
    // Any exception during the download or the write returns null, and the caller treats null as a
    // failed share.
    try {
      // mkdirs has no effect when the folder already exists.
      val dir = File(ctx.cacheDir, "moment_share").apply { mkdirs() }
      // The connect timeout is 15000 ms (15 s) and the read timeout is 120000 ms (2 min).
      val conn = java.net.URL(url).openConnection().apply { connectTimeout = 15000; readTimeout = 120000 }
      // The whole response body is read into memory before anything is written to disk.
      val bytes = conn.getInputStream().use { it.readBytes() }
      // writeBytes replaces any earlier file with this name, and the File is returned to the
      // caller.
      File(dir, fileName).apply { writeBytes(bytes) }
    } catch (e: Exception) { null }
  }
