/*
 * Turns base64 audio into an MP4 saved on the device. downloadAudioAsVideo decodes the audio and
 * passes it to uploadAndGetVideoUrl, which posts it as multipart form data and returns a video
 * URL; that URL is then downloaded into MediaStore. The upload can also carry a title, a voice
 * name and a PNG QR image from qrToBytes. The blocking work runs on Dispatchers.IO, and the
 * outcome is reported on the caller's context. onStart always runs first and onDone always runs
 * last, in finally.
 */
package com.dratezo.tts.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import com.dratezo.tts.data.api.ApiClient
import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.ui.vip.QrCode
import java.io.ByteArrayOutputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 公共"音频转视频 -> 下载视频"流程。
 */
object CoverVideoDownloader {

    /**
     * 在 Dispatchers.IO 中执行：解码 base64 音频 -> 上传转视频 -> 下载 MP4 保存。
     * 成功时 Toast 提示保存位置，失败时通过 onError 回调错误文案，结束时总会调用 onDone。
     *
     * @param ctx          用于保存文件和显示 Toast 的 Context。
     * @param audioBase64  base64 编码的音频数据。
     * @param fileName     原音频文件名，保存时扩展名改为 .mp4。
     * @param onError      错误文案：音频解码失败 / 视频生成失败 / 视频保存失败 / 异常信息。
     */
    suspend fun downloadAudioAsVideo(
        ctx: Context,
        audioBase64: String,
        fileName: String,
        title: String = "有些话，只想将给懂得人听",
        voiceName: String = "",
        qrText: String = "",
        onStart: () -> Unit = {},
        onDone: () -> Unit = {},
        onError: (String) -> Unit = {},
    ) {
        try {
            onStart()
            // The block yields a pair in which one side is null: the saved location on success, or
            // an error message from the first step that failed, so failures come back as values
            // instead of being thrown.
            val (videoUrl, errPrefix) = withContext(Dispatchers.IO) {
                val bytes = FileDownloader.decodeFromBase64(audioBase64)
                if (bytes.isEmpty()) return@withContext null to "音频解码失败"
                val url = uploadAndGetVideoUrl(bytes, fileName, title, voiceName, qrText)
                if (url.isNullOrBlank()) return@withContext null to "视频生成失败，请稍后重试"
                // Only the text after the last dot is replaced, so "a.b.mp3" becomes "a.b.mp4"; a
                // name with no dot gets the suffix appended, so "voice" becomes "voice.mp4".
                val mp4Name = fileName.substringBeforeLast('.') + ".mp4"
                val saved = FileDownloader.downloadUrlToMediaStore(ctx, url, mp4Name, "video/mp4")
                if (saved == null) return@withContext null to "视频保存失败"
                saved to null
            }
            if (errPrefix != null) {
                onError(errPrefix)
            } else {
                Toast.makeText(ctx, "已保存到 $videoUrl", Toast.LENGTH_SHORT).show()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            onError(e.message ?: "网络异常")
        } finally {
            onDone()
        }
    }

    /**
     * 上传音频（及非空的标题、音色名、二维码图片）请求转视频，
     * 成功返回视频地址，失败或异常返回 null。
     */
    private suspend fun uploadAndGetVideoUrl(
        audioBytes: ByteArray,
        fileName: String,
        title: String,
        voiceName: String,
        qrText: String,
    ): String? {
        return try {
            val service = ApiClient.retrofit.create(ApiService::class.java)
            val part = MultipartBody.Part.createFormData(
                "audio", fileName,
                audioBytes.toRequestBody("audio/mpeg".toMediaType()),
            )
            val orientation = "portrait".toRequestBody("text/plain".toMediaType())
            // A blank title or voice name becomes a null part, which Retrofit leaves out of the
            // request.
            val t = if (title.isNotBlank()) title.toRequestBody("text/plain".toMediaType()) else null
            val v = if (voiceName.isNotBlank()) voiceName.toRequestBody("text/plain".toMediaType()) else null
            // A blank qrText, or a QR bitmap that fails to generate, means no qr_image part is
            // sent.
            val qrBytes = qrText.takeIf { it.isNotBlank() }?.let { qrToBytes(it) }
            val qrPart = qrBytes?.let {
                MultipartBody.Part.createFormData(
                    "qr_image", "qr.png",
                    it.toRequestBody("image/png".toMediaType()),
                )
            }
            val resp = service.audioToVideo(part, orientation, t, v, qrPart)
            // Returns null for a non-2xx status, a missing body, a false success flag or a null
            // url.
            if (resp.isSuccessful) resp.body()?.takeIf { it.success }?.url else null
        } catch (e: Exception) {
            null
        }
    }

    private fun qrToBytes(content: String): ByteArray? {
        val bmp = QrCode.generate(content, 480) ?: return null
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so the quality value has no effect here.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos)
        return baos.toByteArray()
    }
}
