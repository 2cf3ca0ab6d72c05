/*
 * Cuts the configured source between startMs and endMs into a temporary WAV in the cache dir and
 * copies its bytes, name and length into the composer's audio state. On success the trim config is
 * cleared, which ends the trim step. On failure a toast is shown and the config is kept, so the
 * user can try again.
 */
package com.dratezo.tts.ui.community

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.dratezo.tts.ui.community.composer.AudioTrimEncoder
import com.dratezo.tts.ui.community.composer.TrimAudioConfig

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 在 IO 线程裁切并写回音频状态；成功后清除裁切配置，失败吐司提示。 */
internal suspend fun trimAudioAndStore(
    ctx: Context, cfg: TrimAudioConfig,
    startMs: Long, endMs: Long,
    audioBytes: MutableState<ByteArray?>, audioName: MutableState<String>,
    audioDuration: MutableIntState, trimConfig: MutableState<TrimAudioConfig?>,
) {
    val ok = withContext(Dispatchers.IO) {
        // The timestamp in the name keeps each output apart from earlier ones.
        val out = File(ctx.cacheDir, "trimmed_${System.currentTimeMillis()}.wav")
        val done = AudioTrimEncoder.trim(cfg.file, startMs, endMs, out)
        // Length comes from the requested range with integer division, so 30000 to 90500 gives 60
        // seconds.
        if (done) { audioBytes.value = out.readBytes(); audioName.value = out.name; audioDuration.intValue = ((endMs - startMs) / 1000).toInt() }
        // Deleted whether or not trimming worked; on success its bytes are already held in memory.
        out.delete()
        done
    }
    if (ok) trimConfig.value = null else Toast.makeText(ctx, "裁剪失败，请重试", Toast.LENGTH_SHORT).show()
}
