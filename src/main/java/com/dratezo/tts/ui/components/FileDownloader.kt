/*
 * Saves audio or other media bytes into public storage, taking them either from a Base64 string or
 * from a URL download, and can hand a file to the system share sheet. Both downloadAndToast and
 * downloadUrlToMediaStore end in saveToMediaStore, which uses a MediaStore collection on Android
 * 10+ and a direct file write plus a media scan on older versions. Errors in decoding, saving,
 * downloading and sharing are caught and become an empty array, a null path or nothing at all, so
 * callers must check for null.
 */
package com.dratezo.tts.ui.components

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import android.widget.Toast

import androidx.core.content.FileProvider

import java.io.File
import java.net.URL

object FileDownloader {

    /** 将 Base64 编码的音频数据解码为 ByteArray */
    fun decodeFromBase64(audioBase64: String): ByteArray {
        // An invalid Base64 string yields an empty array, which saveToMediaStore then rejects with
        // null, so downloadAndToast shows its failure message.
        return try { Base64.decode(audioBase64, Base64.DEFAULT) } catch (_: Exception) { byteArrayOf() }
    }

    /**
     * 将 bytes 保存到公共目录（Downloads / Pictures），返回文件路径。
     * Android 10+ 使用 MediaStore，低版本回退 MediaScanner。
     */
    fun saveToMediaStore(
        ctx: Context,
        bytes: ByteArray,
        name: String,
        mimeType: String = "audio/mpeg"
    ): String? {
        // Empty input, including a failed decode, returns null before any MediaStore row or file
        // is created.
        if (bytes.isEmpty()) return null
        val isVideo = mimeType.startsWith("video/")
        val isImage = mimeType.startsWith("image/")
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val collection = when {
                    isVideo -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    isImage -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    else -> MediaStore.Downloads.EXTERNAL_CONTENT_URI
                }
                // Video and images share the Pictures folder; for example, "video/mp4" is inserted
                // into the Video collection but under Pictures.
                val relDir = when {
                    isVideo -> Environment.DIRECTORY_PICTURES
                    isImage -> Environment.DIRECTORY_PICTURES
                    else -> Environment.DIRECTORY_DOWNLOADS
                }
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                    put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                    put(MediaStore.MediaColumns.RELATIVE_PATH, relDir)
                }
                // A null insert result makes the whole function return null.
                val uri = ctx.contentResolver.insert(collection, values) ?: return null
                try {
                    ctx.contentResolver.openOutputStream(uri)?.use { it.write(bytes) }
                } catch (e: Exception) {
                    // Deleting the new row on a write error keeps an empty entry from staying in
                    // the collection; the rethrow reaches the outer catch, which returns null.
                    ctx.contentResolver.delete(uri, null, null)
                    throw e
                }
                // The returned path is a display string built from the folder and the requested
                // name, not read back from MediaStore.
                val path = when {
                    isVideo -> "/Pictures/$name"
                    isImage -> "/Pictures/$name"
                    else -> "/Download/$name"
                }
                path
            } else {
                val dir = Environment.getExternalStoragePublicDirectory(
                    if (isVideo || isImage) Environment.DIRECTORY_PICTURES else Environment.DIRECTORY_DOWNLOADS
                )
                val file = File(dir, name)
                file.outputStream().use { it.write(bytes) }
                // The scan runs asynchronously with no callback, so the path is returned before
                // the media index is updated.
                MediaScannerConnection.scanFile(ctx, arrayOf(file.absolutePath), arrayOf(mimeType), null)
                file.absolutePath
            }
        } catch (_: Exception) {
            null
        }
    }

    /** 下载 URL 并保存到公共目录（MediaStore），返回文件路径 */
    fun downloadUrlToMediaStore(
        ctx: Context,
        url: String,
        name: String,
        mimeType: String
    ): String? {
        return try {
            val conn = URL(url).openConnection()
            // The limits are 15 s to connect and 2 minutes per read; the whole body is held in
            // memory before saving.
            conn.connectTimeout = 15000
            conn.readTimeout = 120000
            val bytes = conn.getInputStream().use { it.readBytes() }
            saveToMediaStore(ctx, bytes, name, mimeType)
        } catch (_: Exception) {
            null
        }
    }

    /** 分享文件 */
    fun shareFile(ctx: Context, tmpFile: File) {
        try {
            // The authority must match a FileProvider declared as the package name plus
            // ".fileprovider"; the shared type is always audio/mpeg.
            val uri: Uri = FileProvider.getUriForFile(ctx, "${ctx.packageName}.fileprovider", tmpFile)
            Intent(Intent.ACTION_SEND).apply {
                type = "audio/mpeg"; putExtra(Intent.EXTRA_STREAM, uri); addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }.also { ctx.startActivity(Intent.createChooser(it, "分享音频")) }
        } catch (_: Exception) {
        }
    }

    /** 将音频 Base64 保存到公共目录并 Toast 提示 */
    fun downloadAndToast(ctx: Context, audioBase64: String, fileName: String) {
        val bytes = decodeFromBase64(audioBase64)
        val path = saveToMediaStore(ctx, bytes, fileName, "audio/mpeg")
        val msg = if (path != null) "已保存到 $path" else "保存失败"
        // Posting to the main looper lets this be called from a background thread, because the
        // Toast is then shown on the main thread.
        Handler(Looper.getMainLooper()).post { Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show() }
    }
}
