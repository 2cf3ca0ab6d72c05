/*
 * Turns base64 audio from synthesis into bytes and either shares it through the system chooser or
 * saves it to the Downloads area. Both paths take the extension and MIME type from the same format
 * lookup. Sharing writes a cache file exposed via FileProvider. Saving uses MediaStore on Android
 * 10+ and app-specific external storage below that, then reports by toast.
 */
package com.dratezo.tts.ui.tts

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import android.widget.Toast

import androidx.core.content.FileProvider

import java.io.File

/**
 * Audio 留存 / 分享：把合成返回的 base64 音频解码为缓存文件。
 * 共享前先落盘到缓存目录，由 FileProvider 暴露给系统分享面板（Intent.ACTION_SEND）。
 */
object TtsAudioShare {
    private const val DIR = "tts_audio"

    /** 格式 → (扩展名, MIME)；未知格式回落 mp3 */
    private fun formatMeta(format: String?): Pair<String, String> =
        when (format?.lowercase()) {
            "wav" -> "wav" to "audio/x-wav"
            "pcm" -> "pcm" to "audio/pcm"
            "opus" -> "opus" to "audio/ogg"
            else -> "mp3" to "audio/mpeg"
        }

    /** 写入缓存并返回文件（按格式生成对应扩展名）*/
    private fun toFile(ctx: Context, base64: String, format: String? = "mp3"): File {
        val ext = formatMeta(format).first
        val dir = File(ctx.cacheDir, DIR).apply { mkdirs() }
        val file = File(dir, "tts_${System.currentTimeMillis()}.$ext")
        // Base64.decode throws IllegalArgumentException on malformed input, and that reaches the
        // caller before any bytes are written.
        file.writeBytes(Base64.decode(base64, Base64.DEFAULT))
        return file
    }

    /** 通过系统分享面板发送音频（按真实格式设置 MIME） */
    fun share(ctx: Context, base64: String, format: String? = "mp3") {
        val file = toFile(ctx, base64, format)
        val (_, mime) = formatMeta(format)
        // The authority must match a FileProvider declared as packageName.fileprovider whose paths
        // cover the tts_audio cache folder, otherwise getUriForFile throws.
        val uri = FileProvider.getUriForFile(ctx, "${ctx.packageName}.fileprovider", file)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = mime
            putExtra(Intent.EXTRA_STREAM, uri)
            // Grants the receiving app read access to the content URI; without it the target could
            // not open the file.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        ctx.startActivity(Intent.createChooser(intent, "分享音频"))
    }

    /** 主线程弹出 Toast（必须在主线程，否则不显示/"can't toast on a thread"崩溃） */
    private fun toast(ctx: Context, msg: String) {
        val main = Handler(Looper.getMainLooper())
        main.post { Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show() }
    }

    /**
     * 保存到「下载」并提示路径（Toast）。
     * Android 10+ 走 MediaStore(Downloads)，无需写外部存储权限；低版本回落应用外部文件目录。
     */
    fun save(ctx: Context, base64: String, format: String? = "mp3") {
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        val (ext, mime) = formatMeta(format)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resolver = ctx.contentResolver
            val values = ContentValues().apply {
                put(MediaStore.Downloads.DISPLAY_NAME, "合音语音_${System.currentTimeMillis()}.$ext")
                put(MediaStore.Downloads.MIME_TYPE, mime)
                put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/合音语音")
            }
            resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)?.let { uri ->
                try {
                    resolver.openOutputStream(uri)?.use { it.write(bytes) }
                } catch (e: Exception) {
                    // A failed write deletes the half-created Downloads entry before rethrowing,
                    // so no empty file stays listed.
                    resolver.delete(uri, null, null)
                    throw e
                }
            }
            toast(ctx, "已保存到「下载/合音语音」")
        } else {
            // The app-specific external directory needs no storage permission, and its files are
            // removed when the app is uninstalled.
            val dir = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            val file = File(dir, "合音语音_${System.currentTimeMillis()}.$ext")
            file.writeBytes(bytes)
            toast(ctx, "已保存：${file.absolutePath}")
        }
    }
}
