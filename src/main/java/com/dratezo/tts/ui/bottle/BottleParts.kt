/*
 * Small parts for the bottle screens: two styled composables and two audio helpers.
 * bytesDurationSec writes the bytes to a temporary file so MediaMetadataRetriever can read their
 * duration. downloadAudioBase64 fetches a URL on the IO dispatcher and returns the whole body as
 * one-line Base64. Both helpers turn any exception into a fallback value, 0 or null, instead of
 * throwing.
 */
package com.dratezo.tts.ui.bottle

import android.media.MediaMetadataRetriever
import android.util.Base64
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URL

/** 海面底部的描边按钮（抛 / 捞 / 开盲盒）。 */
@Composable
fun BottleOutlinedButton(label: String, onClick: () -> Unit) {
    OutlinedButton(
        onClick = onClick,
        shape = RoundedCornerShape(24.dp),
        border = BorderStroke(1.dp, Color(0x66E6E1D8)),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFFE6E1D8)),
    ) {
        Text(label, fontSize = 14.sp, letterSpacing = 2.sp, modifier = Modifier.padding(horizontal = 8.dp))
    }
}

/** 夜色底部弹窗的拖拽条。 */
@Composable
fun BottleDragHandle() {
    Box(
        Modifier
            .padding(vertical = 10.dp)
            .size(width = 36.dp, height = 4.dp)
            .background(Color(0xFF8A94A6), RoundedCornerShape(2.dp))
    )
}

/** 音频字节的时长（秒，四舍五入）；读不出时长时为 0。 */
fun bytesDurationSec(bytes: ByteArray): Int {
    // This is not a suspend function, so the temp file write and the metadata read run on whatever
    // thread calls it.
    val f = File.createTempFile("bottle_dur", ".audio")
    val retriever = MediaMetadataRetriever()
    return try {
        f.writeBytes(bytes)
        retriever.setDataSource(f.absolutePath)
        val ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        ((ms + 500) / 1000).toInt()
    } catch (e: Exception) {
        0
    } finally {
        // Runs on success and on failure alike, so the retriever is released and the temp file
        // deleted every time.
        retriever.release()
        f.delete()
    }
}

/** 下载音频并转成 Base64（NO_WRAP）；失败返回 null。 */
suspend fun downloadAudioBase64(url: String): String? = withContext(Dispatchers.IO) {
    try {
        // The whole response is read into memory before encoding, and use closes the stream even
        // if reading fails.
        URL(url).openStream().use { Base64.encodeToString(it.readBytes(), Base64.NO_WRAP) }
    } catch (e: Exception) {
        null
    }
}
