/*
 * Turns a chosen range into new bottle audio: AudioTrimEncoder writes a temporary WAV, its bytes
 * are read back and the file removed, then state is updated on Main.
 */
package com.dratezo.tts.ui.bottle

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.ui.community.composer.AudioTrimEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** 把裁剪结果写入瓶子音频状态：成功→新字节+新时长，失败→吐司提示。均在主线程收尾。 */
suspend fun trimBottleAudio(
  context: Context,
  trimCtx: TrimCtx,
  startMs: Long,
  endMs: Long,
  trimming: MutableState<Boolean>,
  trimTarget: MutableState<TrimCtx?>,
  audioBytes: MutableState<ByteArray?>,
  audioDurationSec: MutableIntState,
) {
  // The timestamp in the name keeps successive trims from sharing one cache file.
  val out = File(context.cacheDir, "bottle_trim_${System.currentTimeMillis()}.wav")
  val ok = AudioTrimEncoder.trim(trimCtx.file, startMs, endMs, out, pcm = trimCtx.pcm)
  val newBytes = if (ok) out.readBytes() else null
  out.delete()
  withContext(Dispatchers.Main) {
    // Reset in both outcomes, so the caller is expected to have set it true first.
    trimming.value = false
    if (ok && newBytes != null) {
      audioBytes.value = newBytes
      // Rounds half up with a floor of 1: 45,400 ms gives 45.9, so 45; 300 ms gives 0.8, so 0,
      // raised to 1.
      audioDurationSec.intValue = ((endMs - startMs) / 1000.0 + 0.5).toInt().coerceAtLeast(1)
      // Cleared only on success, so a failed trim keeps its context for a retry.
      trimTarget.value = null
      Toast.makeText(context, "已裁剪（≤60s）", Toast.LENGTH_SHORT).show()
    } else {
      Toast.makeText(context, "裁剪失败，请重试", Toast.LENGTH_LONG).show()
    }
  }
}
