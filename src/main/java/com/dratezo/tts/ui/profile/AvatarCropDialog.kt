/*
 * Shows a modal dialog where the user moves and zooms a bitmap inside a square viewport, then
 * returns the chosen region as bytes. It works out the viewport's pixel size from screen density,
 * along with a base scale and a starting offset. Offset and zoom live in one remembered state,
 * which the content composable reads and replaces through callbacks. On confirm, that state is
 * turned into a crop rectangle before the bitmap is cut.
 */
package com.dratezo.tts.ui.profile

import android.graphics.Bitmap
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * 头像裁剪对话框。图片在 300×300 的正方形裁剪框内调整位置与缩放，初始按中心填满裁剪框；
 * 确认时取框内正方形区域回传字节，裁剪失败（[cropSquare] 返回 null）时走取消。
 */
@Composable
fun AvatarCropDialog(
    source: Bitmap,
    onCancel: () -> Unit,
    onCropped: (ByteArray) -> Unit,
) {
    val density = LocalDensity.current
    // Converting dp to pixels keeps the viewport the same physical size at every density; at
    // density 2.75 it becomes 825 px, and toInt truncates any fraction.
    val vpPx = with(density) { 300.dp.toPx().toInt() }
    val coverScale = coverScale(source.width, source.height, vpPx, vpPx)
    // These offsets only seed the state below, because remember keeps its first value even when
    // later recompositions compute new ones.
    val (initOx, initOy) = centerOffset(source.width, source.height, vpPx, vpPx, coverScale)

    // A zoom of 1f means exactly the base scale, and every later state is built relative to that
    // base.
    val s = remember { mutableStateOf(CropState(initOx, initOy, 1f)) }

    Dialog(
        onDismissRequest = onCancel,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Surface(
            modifier = Modifier.fillMaxWidth(0.9f),
            shape = MaterialTheme.shapes.large,
            color = MaterialTheme.colorScheme.surface,
        ) {
            AvatarCropDialogContent(
                source = source,
                state = s,
                coverScale = coverScale,
                vpPx = vpPx,
                onStateChange = { s.value = it },
                // 比例 f 相对于填充比例；偏移按实际比例 coverScale * f 重新 clamp，防止留白。
                onScaleChange = { f ->
                    val actualScale = coverScale * f
                    val (ox, oy) = clampOffset(
                        s.value.offsetX,
                        s.value.offsetY,
                        source.width,
                        source.height,
                        vpPx,
                        vpPx,
                        actualScale,
                    )
                    s.value = CropState(ox, oy, f)
                },
                onConfirm = {
                    val cs = cropRectFromState(
                        s.value.offsetX,
                        s.value.offsetY,
                        s.value.scale,
                        coverScale,
                        vpPx,
                        vpPx,
                    )
                    val cropped = cropSquare(source, cs)
                    if (cropped != null) {
                        // Only a non-null result from cropSquare reaches onCropped, so the caller
                        // never gets a null array.
                        onCropped(cropped)
                    } else {
                        onCancel()
                    }
                },
                onCancel = onCancel,
            )
        }
    }
}
