/*
 * Click handler that puts ttsUrl on the system clipboard as plain text, sets showCopied so the
 * button label switches, then shows a short toast to confirm the copy.
 */
package com.dratezo.tts.ui.components

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class CopyUrlAction(
    private val context: Context,
    private val ttsUrl: String,
    private val showCopied: MutableState<Boolean>,
) : Lambda<Unit>(0),
    Function0<Unit> {
    override fun invoke() {
        val clipboard =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as
                ClipboardManager
        clipboard.setPrimaryClip(
            ClipData.newPlainText(
                "VOXIO TTS URL",
                ttsUrl,
            ),
        )
        // This class only sets the flag to true and never resets it, so the label keeps its copied
        // wording until some other code clears the flag.
        showCopied.value = true
        Toast
            .makeText(
                context,
                "已复制朗读 URL",
                Toast.LENGTH_SHORT,
            ).show()
    }
}
