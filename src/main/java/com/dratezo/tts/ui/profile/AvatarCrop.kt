/*
 * Supplies the geometry and drawing for square avatar cropping. Pure functions map between source
 * pixels and the viewport, and a composable draws the image under a transform driven by drags and
 * a slider. The image is first fitted with coverScale and then multiplied by the user zoom in
 * CropState.scale. The offset stays in viewport pixels of the scaled image. Drags pass through
 * clampOffset before reaching onStateChange, and cropRectFromState converts the final state back
 * to source pixels for cropSquare.
 */
package com.dratezo.tts.ui.profile

import android.graphics.Bitmap
import android.graphics.Rect
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import java.io.ByteArrayOutputStream

// 头像裁剪的几何计算：偏移为缩放后图片左上角相对裁剪框的像素位置（≤0）。

/** 让图片刚好铺满裁剪框的缩放比例。 */
internal fun coverScale(srcW: Int, srcH: Int, vpW: Int, vpH: Int): Float =
    maxOf(vpW.toFloat() / srcW, vpH.toFloat() / srcH)

/**
 * Gives the offset that centers the scaled image. Example: a 1000x500 source in a 300x300 viewport
 * has cover scale 0.6, which gives (300-600)/2 = -150 and (300-300)/2 = 0.
 */
internal fun centerOffset(srcW: Int, srcH: Int, vpW: Int, vpH: Int, scale: Float): Pair<Float, Float> =
    (vpW - srcW * scale) / 2f to (vpH - srcH * scale) / 2f

/** 限制偏移，使裁剪框内始终被图片覆盖。 */
internal fun clampOffset(ox: Float, oy: Float, srcW: Int, srcH: Int, vpW: Int, vpH: Int, scale: Float): Pair<Float, Float> =
    ox.coerceIn(minOf(0f, vpW - srcW * scale), 0f) to oy.coerceIn(minOf(0f, vpH - srcH * scale), 0f)

/** 裁剪框在原图上的区域。 */
internal fun cropRectFromState(ox: Float, oy: Float, scale: Float, coverScale: Float, vpW: Int, vpH: Int): Rect {
    // This is the total scale from source to viewport: the fit scale times the user zoom.
    val actual = coverScale * scale
    // Dividing the negative offset by the total scale maps the viewport's top-left back to source
    // pixels. An offset of -150 at 0.6 gives left 250.
    val left = (-ox / actual).toInt()
    val top = (-oy / actual).toInt()
    // The side uses the shorter viewport edge, so the rect is square: 300 / 0.6 = 500 source
    // pixels. toInt truncates, so up to one pixel can be lost.
    val side = (minOf(vpW, vpH) / actual).toInt()
    return Rect(left, top, left + side, top + side)
}

/** 按区域裁出正方形并压成 512px PNG；区域无效时返回 null。 */
internal fun cropSquare(source: Bitmap, rect: Rect): ByteArray? = try {
    // The rect is copied because intersect clips the Rect in place to the bitmap bounds. intersect
    // returns false when there is no overlap.
    val r = Rect(rect)
    if (!r.intersect(0, 0, source.width, source.height) || r.width() <= 0 || r.height() <= 0) null
    else {
        // Clipping can leave a non-square rect, so the shorter side is used, anchored at the
        // clipped top-left.
        val side = minOf(r.width(), r.height())
        val cropped = Bitmap.createBitmap(source, r.left, r.top, side, side)
        val out = ByteArrayOutputStream()
        // The output is always 512x512. PNG is lossless, so the quality argument of 100 has no
        // effect.
        Bitmap.createScaledBitmap(cropped, 512, 512, true).compress(Bitmap.CompressFormat.PNG, 100, out)
        out.toByteArray()
    }
} catch (e: Exception) {
    // An exception from bitmap creation or compression gives null, the same result as an empty
    // region.
    null
}

@Composable
internal fun AvatarCropDialogContent(
    source: Bitmap,
    state: MutableState<CropState>,
    coverScale: Float,
    vpPx: Int,
    onStateChange: (CropState) -> Unit,
    onScaleChange: (Float) -> Unit,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    // The ImageBitmap is made once per source bitmap, not on every recomposition.
    val image = remember(source) { source.asImageBitmap() }
    val vpDp = with(LocalDensity.current) { vpPx.toDp() }
    Column(Modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("裁剪头像", style = MaterialTheme.typography.titleMedium)
        Canvas(
            Modifier.padding(vertical = 12.dp).size(vpDp).clipToBounds().pointerInput(Unit) {
                detectDragGestures { change, drag ->
                    change.consume()
                    val s = state.value
                    // vpPx is passed for both edges because the viewport is square. The clamp gets
                    // the combined scale so the image always covers the frame.
                    val (ox, oy) = clampOffset(s.offsetX + drag.x, s.offsetY + drag.y, source.width, source.height, vpPx, vpPx, coverScale * s.scale)
                    onStateChange(s.copy(offsetX = ox, offsetY = oy))
                }
            }
        ) {
            val s = state.value
            withTransform({
                // The image is translated and then scaled about the origin. Its top-left lands at
                // the offset and it grows right and down, which matches the clamp's coordinate
                // model.
                translate(s.offsetX, s.offsetY)
                scale(coverScale * s.scale, coverScale * s.scale, Offset.Zero)
            }) { drawImage(image) }
        }
        // The slider limits user zoom to 1..3 on top of the cover scale. At 1 the image exactly
        // covers the viewport.
        Slider(value = state.value.scale, onValueChange = onScaleChange, valueRange = 1f..3f, modifier = Modifier.fillMaxWidth())
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = onCancel, content = ComposableSingletonsAvatarCropDialogKt.cancelLabel)
            Button(onClick = onConfirm, content = ComposableSingletonsAvatarCropDialogKt.confirmLabel)
        }
    }
}
