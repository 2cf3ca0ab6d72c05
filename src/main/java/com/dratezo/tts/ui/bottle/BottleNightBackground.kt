/*
 * Builds a full-screen night backdrop. A cropped background image sits at the bottom, then a 45%
 * black layer, then a vertical gradient that darkens toward the bottom, and finally four twinkling
 * dots. The Box paints its children in declaration order, so each layer covers the ones before it.
 * Each Star fills the whole Box and positions its dot relative to the centre, which keeps the four
 * stars independent of one another.
 */
package com.dratezo.tts.ui.bottle

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import com.dratezo.tts.R

/**
 * 把 [R.drawable.bottle_bg] 全屏展示，并叠一层半透明深夜遮罩来提升文字可读性，
 * 再叠几颗闪烁星点 ([Star]) 强化氛围。
 */
@Composable
fun BottleNightBackground(modifier: Modifier = Modifier) {
    // Child order sets the stacking, so moving the image below the overlays would hide them.
    Box(modifier = modifier.fillMaxSize()) {
        // 背景图铺满
        Image(
            painter = painterResource(R.drawable.bottle_bg),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        // 暗色叠层（提升文字对比度）
        Box(
            modifier = Modifier.fillMaxSize()
                .background(Color.Black.copy(alpha = 0.45f))
        )
        // 自上而下逐渐加深的暗色渐变
        Box(
            modifier = Modifier.fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.Transparent,
                            Color(0x2E000000),
                            Color(0x99000000),
                        )
                    ),
                )
        )
        // 闪烁星点：用几颗小光点做背景氛围，不抢主视觉
        Star(Offset(0.12f, 0.20f))
        // Two stars sit in the upper part and two lower down, one of each pair on the left and one
        // on the right.
        Star(Offset(0.86f, 0.16f))
        Star(Offset(0.20f, 0.62f))
        Star(Offset(0.84f, 0.56f))
    }
}

/**
 * 单颗星点闪烁。
 *
 * [pos] 为相对坐标，以中心为原点按 (pos - 0.5) * 1000dp 偏移；
 * 透明度在 0.1 到 0.8 之间往返变化。
 */
@Composable
private fun Star(pos: Offset) {
    val t = rememberInfiniteTransition(label = "star${pos.x}")
    // Alpha rises from 0.1 to 0.8 over 3400 ms and then reverses, so one full twinkle takes 6800
    // ms.
    val alpha by t.animateFloat(
        initialValue = 0.1f, targetValue = 0.8f,
        animationSpec = infiniteRepeatable(tween(3400), RepeatMode.Reverse),
    )
    // 子 Box 以圆形背景画出星点
    Box(modifier = Modifier.fillMaxSize()) {
        // For pos (0.12, 0.20), the offset is (0.12-0.5)*1000 = -380dp on x and (0.20-0.5)*1000 =
        // -300dp on y from the centre. These offsets are fixed dp values and do not scale with
        // screen size.
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .offset(
                    x = (pos.x - 0.5f) * 1000.dp,
                    y = (pos.y - 0.5f) * 1000.dp,
                )
                .size(2.dp)
                .background(Color.White.copy(alpha = alpha), CircleShape),
        )
    }
}
