/*
 * Decodes a picked image URI off the main thread, then publishes the bitmap into Compose state and
 * turns on its display.
 */
package com.dratezo.tts.ui.social

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun applyPickedAvatar(
    ctx: Context,
    uri: Uri,
    avatarBitmap: MutableState<Bitmap?>,
    showAvatar: MutableState<Boolean>,
) {
    val bmp = withContext(Dispatchers.IO) { decodeAvatarBitmap(ctx, uri) }
    // A failed decode leaves both states unchanged.
    if (bmp != null) {
        avatarBitmap.value = bmp
        showAvatar.value = true
    }
}
