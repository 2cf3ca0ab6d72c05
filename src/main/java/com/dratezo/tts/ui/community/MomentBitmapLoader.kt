/*
 * Decodes image bytes into a Compose ImageBitmap. A suspend helper for produceState runs the
 * decoding on the IO dispatcher.
 */
package com.dratezo.tts.ui.community

import android.graphics.BitmapFactory

import androidx.compose.runtime.ProduceStateScope
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * BitmapFactory returns null for bytes it cannot decode, and so this function returns null too.
 */
internal fun decodeImageBitmap(bytes: ByteArray): ImageBitmap? =
    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap()

/**
 * Sets the produced value once decoding finishes, and a failed decode stores null.
 */
internal suspend fun ProduceStateScope<ImageBitmap?>.loadImageBitmap(bytes: ByteArray) {
    value = withContext(Dispatchers.IO) {
        decodeImageBitmap(bytes)
    }
}
