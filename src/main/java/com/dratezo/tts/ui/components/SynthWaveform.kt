/*
 * Draws one rounded bar per waveform sample across a full-width, 30dp-high strip, using barColor
 * for bars up to the progress fraction and dimColor for the rest.
 */
package com.dratezo.tts.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** 波形条：播放时用波形数据驱动条高，否则为固定高度；进度以前景色/暗色区分。 */
@Composable
fun SynthWaveform(wave: FloatArray, isPlaying: Boolean, progress: Float, barColor: Color, dimColor: Color, modifier: Modifier = Modifier) {
    Canvas(modifier.fillMaxWidth().height(30.dp)) {
        val n = wave.size
        // An empty array draws nothing, which also avoids dividing the width by zero.
        if (n == 0) return@Canvas
        val slot = size.width / n
        val barW = slot * 0.5f
        for (i in 0 until n) {
            // While playing, a sample in 0..1 maps to 18%..100% of the height, so a sample of 0.5
            // gives 0.59; otherwise every bar is 35%.
            val level = if (isPlaying) 0.18f + 0.82f * wave[i].coerceIn(0f, 1f) else 0.35f
            // A 4px floor keeps quiet bars visible.
            val h = (level * size.height).coerceAtLeast(4f)
            // Each bar is half its slot wide and centered in that slot.
            val left = (i + 0.5f) * slot - barW / 2f
            val top = (size.height - h) / 2f
            // A bar counts as played when its start fraction i/n is at most progress; with n=10
            // and progress 0.25, bars 0 to 2 are lit.
            val passed = (i.toFloat() / n) <= progress
            drawRoundRect(
                if (passed) barColor else dimColor,
                Offset(left, top), Size(barW, h), CornerRadius(barW / 2f)
            )
        }
    }
}
