/*
 * Decodes a content URI into a bitmap; null if no stream opens or decoding fails.
 */
package com.dratezo.tts.ui.social

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

internal fun decodeAvatarBitmap(ctx: Context, uri: Uri): Bitmap? =
    ctx.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
