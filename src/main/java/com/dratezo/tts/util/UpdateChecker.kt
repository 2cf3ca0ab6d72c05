package com.dratezo.tts.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.dratezo.tts.data.api.ApiClient
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.io.File

/** 版本更新：查询最新版本（GET app/version）、下载 APK、调起安装。 */
object UpdateChecker {

    data class VersionInfo(
        @SerializedName("version_code") val versionCode: Int = 0,
        @SerializedName("version") val version: String = "",
        @SerializedName("url") val url: String = "",
        @SerializedName("release_notes") val releaseNotes: String = "",
        @SerializedName("force_update") val forceUpdate: Boolean = false,
    )

    /** 最新版本信息；请求失败返回 null */
    suspend fun fetchLatestVersion(): VersionInfo? = withContext(Dispatchers.IO) {
        try {
            val url = ApiClient.retrofit.baseUrl().resolve("app/version") ?: return@withContext null
            ApiClient.okHttp.newCall(Request.Builder().url(url).build()).execute().use { resp ->
                if (!resp.isSuccessful) return@use null
                Gson().fromJson(resp.body?.string(), VersionInfo::class.java)?.takeIf { it.versionCode > 0 }
            }
        } catch (e: Exception) {
            null
        }
    }

    /** 只有比 currentCode 新的版本才返回 */
    suspend fun checkUpdate(currentCode: Int): VersionInfo? =
        fetchLatestVersion()?.takeIf { it.versionCode > currentCode }

    /** 下载到缓存目录，返回可交给安装器的 content Uri；失败时调用 onError 并返回 null */
    suspend fun downloadApk(
        context: Context,
        url: String,
        onProgress: (Int) -> Unit,
        onError: (String) -> Unit,
    ): Uri? {
        val file = File(context.cacheDir, "update.apk")
        val error = withContext(Dispatchers.IO) {
            try {
                ApiClient.okHttp.newCall(Request.Builder().url(url).build()).execute().use { resp ->
                    val body = resp.body
                    if (!resp.isSuccessful || body == null) return@use "HTTP ${resp.code}"
                    val total = body.contentLength()
                    var done = 0L
                    body.byteStream().use { input ->
                        file.outputStream().use { out ->
                            val buf = ByteArray(8192)
                            while (true) {
                                val n = input.read(buf)
                                if (n < 0) break
                                out.write(buf, 0, n)
                                done += n
                                if (total > 0) withContext(Dispatchers.Main) { onProgress((done * 100 / total).toInt()) }
                            }
                        }
                    }
                    null
                }
            } catch (e: Exception) {
                e.message ?: "网络错误"
            }
        }
        if (error != null) {
            onError(error)
            return null
        }
        onProgress(100)
        return FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    }

    fun installApk(context: Context, uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(intent)
    }
}
