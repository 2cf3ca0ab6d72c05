/*
 * Shows a slide-to-fit puzzle check that starts as a tappable bar and expands into an image panel
 * with a drag track beneath it. Expanding calls state.refresh(). The challenge's Base64 background
 * and piece images are decoded, the background is drawn scaled to the measured width, and the
 * piece rides along the track as the user drags. On release the on-screen offset is converted back
 * to challenge units and sent through state.submitVerify. When state reports success with a token,
 * the token goes to onVerified and the panel collapses a second later into a fixed success banner;
 * progress, error and slider position all live on the shared CaptchaState, which this code both
 * reads and writes.
 */
package com.dratezo.tts.ui.auth

import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Security
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.model.CaptchaChallenge
import com.dratezo.tts.ui.theme.Brand
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import kotlin.ranges.coerceIn

/**
 * 拼图验证码滑块组件
 *
 * - 点击按钮展开面板、加载验证码
 * - 渲染背景图 + 拼图块（Base64 解码）
 * - 用户拖动滑块到缺口位置
 * - 校验通过后显示绿色成功状态
 */
@Composable
fun CaptchaSlider(
    state: CaptchaState,
    onVerified: (String) -> Unit = {},
    modifier: Modifier = Modifier,
    collapsedButtonColor: Color = Brand.NightCard,
    collapsedTextColor: Color = Brand.Fog
) {
    // Used to launch refresh and submitVerify from click and gesture callbacks, which are not
    // suspending; those coroutines are tied to this composable's lifetime.
    val scope = rememberCoroutineScope()
    // Converts between challenge pixel sizes, measured pixels and dp for the canvas height, piece
    // size and highlight width.
    val density = LocalDensity.current

    // Local to this composable: the collapsed bar sets it true, and the success effect and the
    // cancel button set it false. Each switch to true refetches a challenge through the effect
    // below.
    var expanded by remember { mutableStateOf(false) }

    // 展开时加载验证码
    LaunchedEffect(expanded) {
        // The effect is keyed on expanded, so it reruns on every toggle, but only the switch to
        // true loads a new challenge; collapsing does nothing here.
        if (expanded) {
            state.refresh()
        }
    }

    // 校验通过后延迟折叠
    LaunchedEffect(state.isVerified) {
        // Keyed on isVerified, so onVerified fires once each time the flag becomes true, and only
        // if a token is present. The one-second delay keeps the expanded success panel on screen
        // before collapsing.
        if (state.isVerified && state.captchaToken.isNotEmpty()) {
            onVerified(state.captchaToken)
            delay(1000)
            expanded = false
        }
    }

    // ── 折叠状态：显示"点击完成安全验证"按钮 ──
    if (!expanded) {
        Column(
            modifier = modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Once verified, the collapsed view has no click handler, so the panel cannot be
            // reopened until state clears isVerified.
            if (state.isVerified) {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    color = Color(0x2E10B981)
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            imageVector = Icons.Default.CheckCircle,
                            contentDescription = null,
                            tint = Color(0xFF10B981),
                            modifier = Modifier.size(18.dp)
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text("验证通过", color = Color(0xFF10B981), style = MaterialTheme.typography.bodyMedium)
                    }
                }
            } else {
                // Tapping sets expanded, which both switches to the panel layout on the next
                // recomposition and starts the refresh effect.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { expanded = true },
                    shape = RoundedCornerShape(10.dp),
                    color = collapsedButtonColor,
                    tonalElevation = 0.dp
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            imageVector = Icons.Default.Security,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = collapsedTextColor
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text("点击完成安全验证", color = collapsedTextColor, style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }
        }
        // Stops composition here so the collapsed bar and the expanded panel are never shown
        // together.
        return
    }

    // ── 展开状态 ──
    val challenge = state.challenge

    // Inside this inline Column, each early return exits the whole composable, so later sections
    // are skipped for that recomposition.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 错误信息
        if (state.errorMsg.isNotEmpty()) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                color = Color(0x33EF4444)
            ) {
                Text(
                    text = state.errorMsg,
                    modifier = Modifier.padding(12.dp),
                    color = Color(0xFFFCA5A5),
                    style = MaterialTheme.typography.bodySmall
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
        }

        // A missing challenge with no load in progress, for example after a failed fetch, shows a
        // manual reload button instead of a spinner. The error text above stays visible.
        if (state.isLoading || challenge == null) {
            // 加载中或尚无验证码
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(160.dp)
                    .background(Brand.NightCard, RoundedCornerShape(12.dp)),
                contentAlignment = Alignment.Center
            ) {
                if (state.isLoading) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Brand.Amber, strokeWidth = 2.dp)
                } else {
                    // Reruns the same refresh the expand effect uses, without toggling expanded.
                    TextButton(onClick = { scope.launch { state.refresh() } }) {
                        Icon(Icons.Default.Refresh, null, tint = Brand.Amber, modifier = Modifier.size(18.dp))
                        Spacer(Modifier.width(4.dp))
                        Text("加载验证码", color = Brand.Amber)
                    }
                }
            }
            return
        }

        // Shown during the one-second delay between success and the automatic collapse.
        if (state.isVerified) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                color = Color(0x3344AA44)
            ) {
                Row(
                    modifier = Modifier.padding(12.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(Icons.Default.CheckCircle, null, tint = Color(0xFF44AA44), modifier = Modifier.size(20.dp))
                    Spacer(Modifier.width(8.dp))
                    Text("验证通过", color = Color(0xFF44AA44), style = MaterialTheme.typography.bodyMedium)
                }
            }
            return
        }

        // 解码图片
        val bgBitmap = remember(challenge.bgImage) { decodeBase64Image(challenge.bgImage) }
        // Keyed on the Base64 strings, so decoding runs again only when a new challenge brings
        // different images, not on every drag frame.
        val pieceBitmap = remember(challenge.pieceImage) { decodeBase64Image(challenge.pieceImage) }

        // 画布显示尺寸（按实际宽度等比缩放）
        var canvasActualWidthPx by remember { mutableFloatStateOf(0f) }
        // Maps challenge pixels to screen pixels. Before the first measurement the width is 0, so
        // the factor falls back to 1 and the challenge sizes are used as raw pixels. Example:
        // canvasWidth 320 measured at 960 px gives 3, so canvasHeight 160 becomes 480 px and
        // shapeSize 50 becomes 150 px.
        val scaleFactor = if (canvasActualWidthPx > 0) canvasActualWidthPx / challenge.canvasWidth else 1f
        val displayCanvasHeight = with(density) { (challenge.canvasHeight * scaleFactor).toDp() }
        val displayPieceSize = with(density) { (challenge.shapeSize * scaleFactor).toDp() }

        // ── 画布区域（背景图）──
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(displayCanvasHeight)
                .onSizeChanged { canvasActualWidthPx = it.width.toFloat() }
        ) {
            // Canvas width comes from fillMaxWidth, and height from the scaled challenge height
            // computed above.
            val imgW = size.width
            val imgH = size.height

            if (bgBitmap != null) {
                // Uniform scale by width alone, pivoting at the top-left, so the image fills the
                // canvas exactly when its aspect matches the challenge's canvasWidth to
                // canvasHeight.
                val scale = imgW / bgBitmap.width
                withTransform({
                    scale(scale, scale, Offset.Zero)
                }) {
                    drawImage(bgBitmap, Offset.Zero)
                }
            } else {
                // Placeholder used when the background string did not decode to an image.
                drawRect(Brand.NightDeep, size = Size(imgW, imgH))
            }
        }

        // ── 滑块轨道 ──
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .background(
                    Brand.NightSurface,
                    RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = 12.dp, bottomStart = 12.dp)
                )
                .pointerInput(Unit) {
                    // Each new drag resets the slider to 0 and clears the last error, so every
                    // attempt starts from the left edge. The position is clamped so the piece's
                    // right edge never passes the measured canvas width. A release with any offset
                    // above 0 submits; a cancelled gesture only ends dragging and submits nothing.
                    detectHorizontalDragGestures(
                        onDragStart = {
                            state.sliderX = 0f
                            state.errorMsg = ""
                            state.isDragging = true
                        },
                        onHorizontalDrag = { change, dragAmount ->
                            change.consume()
                            val maxX = (canvasActualWidthPx - displayPieceSize.toPx())
                            val newX = (state.sliderX + dragAmount).coerceIn(0f, maxX)
                            state.sliderX = newX
                        },
                        onDragEnd = {
                            state.isDragging = false
                            if (state.sliderX > 0) {
                                // 将显示坐标换算回验证码原始坐标
                                val toChallenge = if (canvasActualWidthPx > 0) challenge.canvasWidth / canvasActualWidthPx else 1f
                                // Inverse of scaleFactor. Example: canvasWidth 320 on a 960 px
                                // canvas gives about 0.333, so a slider at 300 px submits 100
                                // after rounding.
                                val x = state.sliderX * toChallenge
                                // Submission runs asynchronously; the drag handler returns at
                                // once, and isVerifying, errorMsg and isVerified come back through
                                // state.
                                scope.launch {
                                    state.submitVerify(x.roundToInt())
                                }
                            }
                        },
                        onDragCancel = {
                            state.isDragging = false
                        }
                    )
                },
            contentAlignment = Alignment.TopStart
        ) {
            // 滑块轨道上的提示文字
            if (!state.isDragging && state.sliderX == 0f) {
                // The hint shows only at rest at the origin, so it vanishes as soon as a drag
                // starts or a position remains after release.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "按住滑块拖动到缺口位置",
                        color = Brand.Fog,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }

            // 已滑动区域高亮
            if (state.sliderX > 0f) {
                // Width equals the slider offset plus half the piece size, so the tint ends under
                // the middle of the piece. The offset of (0, 0) leaves it at the track's start.
                Box(
                    modifier = Modifier
                        .offset { IntOffset(0, 0) }
                        .width(with(density) { state.sliderX.toDp() } + (displayPieceSize / 2))
                        .height(48.dp)
                        .background(
                            Brand.Amber.copy(alpha = 0.15f),
                            RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = 12.dp, bottomStart = 12.dp)
                        )
                )
            }

            // 拼图块
            val pieceShape = if (challenge.shapeType == "circle") CircleShape else RoundedCornerShape(2.dp)

            // Position is read inside the offset lambda, so drag updates move the piece during
            // layout. The same clamp as the drag handler keeps it inside the track even if sliderX
            // was set elsewhere.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .offset {
                        IntOffset(
                            x = state.sliderX.coerceIn(0f, canvasActualWidthPx - displayPieceSize.toPx()).roundToInt(),
                            y = 0
                        )
                    }
                    .size(displayPieceSize)
                    .clip(pieceShape)
                    .border(1.5.dp, Brand.Amber, pieceShape),
                contentAlignment = Alignment.Center
            ) {
                // While submitVerify runs, a spinner replaces the piece image, covering it until
                // the result arrives.
                if (state.isVerifying) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color(0x33E9C46A), RoundedCornerShape(4.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = Brand.Amber,
                            strokeWidth = 2.dp
                        )
                    }
                } else if (pieceBitmap != null) {
                    // FillBounds stretches the decoded piece to the scaled shapeSize square,
                    // matching the background's scaling so the piece lines up with the gap.
                    Image(
                        bitmap = pieceBitmap,
                        contentDescription = "拼图块",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                } else {
                    // 无图片时显示箭头
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Brand.Amber, RoundedCornerShape(4.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        // Fallback when the piece string failed to decode, so the user still has
                        // something to drag.
                        Text("⟷", color = Color.White, style = MaterialTheme.typography.titleMedium)
                    }
                }
            }
        }

        // 提示文字 + 刷新按钮
        Spacer(modifier = Modifier.height(6.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("请拖动滑块到缺口位置", color = Brand.Fog, style = MaterialTheme.typography.labelSmall)
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                // Loads a new challenge in place while the panel stays open.
                TextButton(onClick = { scope.launch { state.refresh() } }, contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp)) {
                    Icon(Icons.Default.Refresh, null, tint = Brand.Amber, modifier = Modifier.size(14.dp))
                    Spacer(Modifier.width(2.dp))
                    Text("换一张", color = Brand.Amber, style = MaterialTheme.typography.labelSmall)
                }
                // Collapses and returns the slider to the start; other state such as errors is
                // left as is and is replaced by the refresh on the next expand.
                TextButton(
                    onClick = {
                        expanded = false
                        state.sliderX = 0f
                    },
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp)
                ) {
                    Text("取消", color = Brand.Fog, style = MaterialTheme.typography.labelSmall)
                }
            }
        }
    }
}

/** Base64 解码为 ImageBitmap */
private fun decodeBase64Image(base64: String): ImageBitmap? {
    // Any failure yields null, and callers fall back to the plain rectangle or arrow placeholder
    // instead of crashing.
    return try {
        // Base64.decode throws IllegalArgumentException on malformed input, which the catch below
        // turns into null.
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        // decodeByteArray returns null when the bytes are not a decodable image, which is handled
        // separately from thrown errors.
        val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return null
        bmp.asImageBitmap()
    } catch (_: Exception) { null }
}
