/*
 * Draws twelve rounded bars centred on a 24 dp canvas. The bar heights are a fixed list remembered
 * across recompositions, not taken from the audio. While playing, or once progress is above zero,
 * the bars are taller and darken left to right as progress passes them, and a vertical line marks
 * the position. Otherwise all bars are short and light grey.
 */
package com.dratezo.tts.ui.community.audio

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** 语音波形：12 根柱状条，播放中按进度变深。 */
@Composable
fun VoiceWaveform(
    playing: Boolean,
    progress: Float,  // 0f..1f
    modifier: Modifier = Modifier,
) {
    val heights = remember { listOf(0.35f, 0.6f, 0.45f, 0.8f, 0.55f, 0.9f,
        0.4f, 0.7f, 0.5f, 0.75f, 0.3f, 0.65f) }
    Canvas(modifier = modifier.height(24.dp)) {
        val total = heights.size
        val barW = 3.dp.toPx()
        val gap = 4.dp.toPx()
        // 12 bars of 3 dp plus 11 gaps of 4 dp give 80 dp. A canvas narrower than that makes
        // startX negative.
        val totalW = total * barW + (total - 1) * gap
        val startX = (size.width - totalW) / 2f
        val corner = CornerRadius(barW / 2f)
        heights.forEachIndexed { i, hRatio ->
            val x = startX + i * (barW + gap)
            // Playing at progress 0 draws tall bars with none filled and the line at the left
            // edge.
            if (playing || progress > 0f) {
                // 动态：进度映射到颜色深浅
                val h = size.height * (0.18f + hRatio * 0.62f)
                val y = (size.height - h) / 2f
                // Bar i fills once progress reaches (i+1)/12. Bar 0 fills at about 0.083, and the
                // last bar only at 1.0.
                val filled = (i + 1f) / total <= progress
                drawRoundRect(
                    color = if (filled) WaveDark else WaveLight,
                    topLeft = Offset(x, y),
                    size = Size(barW, h),
                    cornerRadius = corner,
                )
            } else {
                // 静态：矮灰条
                val h = size.height * (0.16f + hRatio * 0.34f)
                val y = (size.height - h) / 2f
                drawRoundRect(
                    color = WaveLight,
                    topLeft = Offset(x, y),
                    size = Size(barW, h),
                    cornerRadius = corner,
                )
            }
        }
        // 播放进度竖线
        if (playing || progress > 0f) {
            // The line moves linearly over the bar width, so progress 0.5 puts it 40 dp right of
            // startX. Values outside 0..1 place it beyond the bars.
            val x = startX + progress * totalW
            drawLine(
                color = WaveDark,
                start = Offset(x, 0f),
                end = Offset(x, size.height),
                strokeWidth = 1.5.dp.toPx(),
            )
        }
    }
}

private val WaveLight = Color(0xFFD8D8D8)   // 浅灰条
private val WaveDark = Color(0xFF1F2937)    // 深色已播放段
