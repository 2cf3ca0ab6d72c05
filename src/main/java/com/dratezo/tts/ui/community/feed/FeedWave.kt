/*
 * Draws a strip of rounded bars whose count and heights come from the level list in
 * FeedAudioHub.wave, using FeedAudioHub.state to choose between live heights while playing and a
 * flat low row otherwise. Both flows are collected as Compose state, so a new emission from either
 * one redraws the strip.
 */
package com.dratezo.tts.ui.community.feed

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * 小波形条 Canvas：
 * - 播放时按实时音量画逐条跳动；
 * - 未播放时画静态低矮条纹。
 */
@Composable
fun FeedWave(modifier: Modifier = Modifier) {
    val wave = FeedAudioHub.wave.collectAsState()
    val state = FeedAudioHub.state.collectAsState()
    Canvas(modifier = modifier.width(120.dp).height(22.dp)) {
        val levels = wave.value
        // An empty level list draws nothing, which also keeps the width division below from
        // dividing by zero.
        if (levels.isEmpty()) return@Canvas
        val n = levels.size
        val barW = size.width / n
        // Each bar takes 55% of its slot and is centred in it; for example, a width of 240px and
        // 20 levels gives a 12px slot, a 6.6px bar and a 2.7px inset.
        val barInner = barW * 0.55f
        val ps = state.value
        for (i in 0 until n) {
            // The clamped level maps into 12%–100% of the height, so level 0.5 gives 0.56 of it,
            // and no bar is ever shorter than 3px.
            val h = (if (ps.isPlaying) {
                (levels[i].coerceIn(0f, 1f) * 0.88f + 0.12f) * size.height
            } else {
                0.22f * size.height
            }).coerceAtLeast(3f)
            val x = i * barW + (barW - barInner) / 2f
            drawRoundRect(
                color = Color(0xFF8A8577).copy(alpha = 0.8f),
                topLeft = Offset(x, (size.height - h) / 2f),
                size = Size(barInner, h),
                cornerRadius = CornerRadius(barInner / 2f, barInner / 2f),
            )
        }
    }
}
