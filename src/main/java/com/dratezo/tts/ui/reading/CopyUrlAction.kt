/*
 * Builds the copy button's click callback: it puts the TTS URL on the system clipboard as plain
 * text, sets the showCopied flag that CopyButtonLabel reads, and shows a short toast.
 */
package com.dratezo.tts.ui.reading

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun CopyUrlAction(context: Context, ttsUrl: String, showCopied: MutableState<Boolean>): () -> Unit {
    return {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("VOXIO TTS", ttsUrl)
        clipboard.setPrimaryClip(clip)
        showCopied.value = true
        Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show()
    }
}
