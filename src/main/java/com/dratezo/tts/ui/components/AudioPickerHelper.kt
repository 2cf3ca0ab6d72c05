/*
 * Lets Compose UI pick an audio document with the system picker and copy it into the app cache off
 * the main thread. rememberAudioPicker returns a function that opens the picker, and copyUriToTemp
 * turns the chosen URI into a cache file. onPicked gets that file, or null if the user cancels or
 * the copy fails.
 */
package com.dratezo.tts.ui.components

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The limit is 52,428,800 bytes, checked against the running total, so a file of exactly this size
 * is still accepted.
 */
const val AUDIO_FILE_MAX_BYTES = 50 * 1024 * 1024L

// Copies the content behind [uri] into a new cache file. Returns null if the stream
// cannot be opened, the content exceeds AUDIO_FILE_MAX_BYTES, or copying fails.
suspend fun copyUriToTemp(
    ctx: Context,
    uri: Uri,
    prefix: String,
    ext: String = "m4a",
): File? = withContext(Dispatchers.IO) {
    try {
        val input = ctx.contentResolver.openInputStream(uri) ?: return@withContext null
        input.use { inp ->
            val target = File(ctx.cacheDir, "${prefix}_${System.currentTimeMillis()}.$ext")
            FileOutputStream(target).use { out ->
                val buffer = ByteArray(16 * 1024)
                var total = 0L
                var read: Int
                while (inp.read(buffer).also { read = it } != -1) {
                    total += read
                    // The check runs before the write, so the chunk that crosses the limit is
                    // never written.
                    if (total > AUDIO_FILE_MAX_BYTES) {
                        target.delete()
                        return@withContext null
                    }
                    out.write(buffer, 0, read)
                }
            }
            target
        }
    } catch (e: Exception) {
        Log.e("AudioPicker", "copyUriToTemp failed", e)
        null
    }
}

@Composable
fun rememberAudioPicker(
    onPicked: (File?) -> Unit,
    cachePrefix: String,
    ext: String = "m4a",
    mimeType: String = "audio/*",
): () -> Unit {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocument(),
    ) { uri: Uri? ->
        if (uri == null) { onPicked(null); return@rememberLauncherForActivityResult }
        // The coroutine belongs to the composition, so if the composable leaves before the copy
        // ends, onPicked may never be called.
        scope.launch {
            onPicked(copyUriToTemp(context, uri, cachePrefix, ext))
        }
    }
    // OpenDocument takes an array of MIME types, so the single filter is wrapped in one.
    return { launcher.launch(arrayOf(mimeType)) }
}
