/*
 * Shows a bitmap scaled to cover a square viewport of viewportPx pixels and turns the visible
 * square into a cropped bitmap. ImageCropView lets the user pan and pinch. The gestures change a
 * shared CropTransform, and drawing clamps the offsets and writes them back. cropBitmap repeats
 * the same cover-and-offset arithmetic to map the viewport onto bitmap pixels, so it needs the
 * same transform and viewportPx as the view.
 */
package com.dratezo.tts.ui.social

import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ImageCropView(
    bitmap: Bitmap,
    viewportPx: Int,
    transform: CropTransform,
    modifier: Modifier = Modifier
) {
    // Keyed on bitmap, so the conversion reruns only when a different bitmap is passed.
    val imageBitmap = remember(bitmap) { bitmap.asImageBitmap() }

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(bitmap) {
                    // Zoom multiplies the scale, kept within 1 to 4. Pan is added unclamped,
                    // because the draw block limits the offsets to the image overflow.
                    detectTransformGestures { _, pan, zoom, _ ->
                        transform.scale = (transform.scale * zoom).coerceIn(1f, 4f)
                        transform.offsetX += pan.x
                        transform.offsetY += pan.y
                    }
                }
        ) {
            val w = bitmap.width.toFloat()
            val h = bitmap.height.toFloat()
            val viewport = viewportPx.toFloat()

            // 让图片至少覆盖视口
            val baseScale = maxOf(viewport / w, viewport / h) * transform.scale
            val dispW = w * baseScale
            val dispH = h * baseScale
            // The allowed offset is half the overflow: 50 horizontally and 0 vertically in that
            // example.
            val maxOffX = ((dispW - viewport) / 2f).coerceAtLeast(0f)
            val maxOffY = ((dispH - viewport) / 2f).coerceAtLeast(0f)
            val offX = transform.offsetX.coerceIn(-maxOffX, maxOffX)
            val offY = transform.offsetY.coerceIn(-maxOffY, maxOffY)
            // Writing back stops excess pan from accumulating past an edge, and cropBitmap later
            // reads these clamped values.
            transform.offsetX = offX
            transform.offsetY = offY

            // Centres the scaled image and then shifts it by the offset: -50 horizontally at zero
            // offset in the example.
            val dstX = (viewport / 2f - dispW / 2f + offX).toInt()
            val dstY = (viewport / 2f - dispH / 2f + offY).toInt()

            drawImage(
                image = imageBitmap,
                dstOffset = IntOffset(dstX, dstY),
                dstSize = IntSize(dispW.toInt(), dispH.toInt())
            )
        }
        Text(
            text = "拖动/双指缩放选择区域",
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 6.dp),
            color = Color(0xFF999999),
            fontSize = 11.sp
        )
    }
}

fun cropBitmap(bitmap: Bitmap, viewportPx: Int, transform: CropTransform): Bitmap {
    val w = bitmap.width.toFloat()
    val h = bitmap.height.toFloat()
    val viewport = viewportPx.toFloat()
    // An empty bitmap or viewport returns the input uncropped.
    if (w <= 0f || h <= 0f || viewport <= 0f) return bitmap
    // Clamps the scale itself, since the transform may never have been drawn.
    val baseScale = maxOf(viewport / w, viewport / h) * transform.scale.coerceIn(1f, 4f)
    val dispW = w * baseScale
    val dispH = h * baseScale
    val maxOffX = ((dispW - viewport) / 2f).coerceAtLeast(0f)
    val maxOffY = ((dispH - viewport) / 2f).coerceAtLeast(0f)
    val offX = transform.offsetX.coerceIn(-maxOffX, maxOffX)
    val offY = transform.offsetY.coerceIn(-maxOffY, maxOffY)
    val dstX = viewport / 2f - dispW / 2f + offX
    val dstY = viewport / 2f - dispH / 2f + offY
    // The source origin is the negated draw position in bitmap pixels: -(-50)/1 gives 50.
    val srcX = (-dstX / baseScale).toInt().coerceIn(0, w.toInt() - 1)
    val srcY = (-dstY / baseScale).toInt().coerceIn(0, h.toInt() - 1)
    // One viewport side in bitmap pixels. The width and height below are trimmed so the rectangle
    // stays inside the bitmap.
    val srcSize = (viewport / baseScale).toInt()
    val srcW = srcSize.coerceAtMost(w.toInt() - srcX)
    val srcH = srcSize.coerceAtMost(h.toInt() - srcY)
    // If createBitmap throws, the uncropped input is returned.
    return try { Bitmap.createBitmap(bitmap, srcX, srcY, srcW, srcH) } catch (_: Exception) { bitmap }
}
