/*
 * Draws an animated circular play control: a 190dp box that slowly breathes in size, with a soft
 * glowing halo behind a tappable gradient disc. One infinite transition drives three values on the
 * same 4200ms reversing cycle, so the breathing, the halo alpha and the halo size rise and fall
 * together. Tapping the disc only calls onPlayToggle. The caller owns the playing flag, and while
 * it is true the disc shows five bouncing bars instead of the play icon.
 */
package com.dratezo.tts.ui.bottle

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * 呼吸光球 + 柔光层 + 播放控件
 */
@Composable
fun BottleGlowOrb(
    playing: Boolean,
    onPlayToggle: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // All three values below use this transition with identical tween specs, so they stay in
    // phase. At the peak of a cycle the orb is at 1.06x, the halo alpha is 0.30 and the halo scale
    // is 1.14.
    val infiniteTransition = rememberInfiniteTransition(label = "orb")
    val breathScale by infiniteTransition.animateFloat(
        initialValue = 0.97f,
        targetValue = 1.06f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 4200, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        )
    )
    val glowPulseAlpha by infiniteTransition.animateFloat(
        initialValue = 0.10f,
        targetValue = 0.30f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 4200, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        )
    )
    val outerGlowScale by infiniteTransition.animateFloat(
        initialValue = 0.96f,
        targetValue = 1.14f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 4200, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        )
    )

    // This scale wraps both children, so it multiplies with the halo's own scale. At the peak the
    // halo is scaled by 1.06 × 1.14 ≈ 1.21.
    Box(
        modifier = modifier
            .size(190.dp)
            .scale(breathScale),
        contentAlignment = Alignment.Center
    ) {
        // The halo is declared first, so it is drawn beneath the disc. Its radial gradient fades
        // from the pulsing tint to transparent at its edge.
        Box(
            modifier = Modifier
                .size(230.dp)
                .scale(outerGlowScale)
                .background(
                    Brush.radialGradient(
                        listOf(
                            Color(0xFFAEB9DC).copy(alpha = glowPulseAlpha),
                            Color.Transparent
                        )
                    ),
                    shape = CircleShape
                )
        )

        // This is a static three-stop gradient that reaches zero alpha at the rim. The clickable
        // sits on this box, so the tap area is the disc's 150dp bounds, not the larger halo.
        Box(
            modifier = Modifier
                .size(150.dp)
                .background(
                    Brush.radialGradient(
                        listOf(
                            Color(0xFF9FB4D8).copy(alpha = 0.32f),
                            Color(0xFF2A3450).copy(alpha = 0.15f),
                            Color(0xFF141A2E).copy(alpha = 0f)
                        )
                    ),
                    shape = CircleShape
                )
                .clickable { onPlayToggle() },
            contentAlignment = Alignment.Center
        ) {
            // The content swaps on the caller's flag. Nothing here changes playing itself.
            if (playing) {
                WaveBars(modifier = Modifier.size(width = 44.dp, height = 34.dp))
            } else {
                Icon(
                    imageVector = Icons.Rounded.PlayArrow,
                    contentDescription = null,
                    modifier = Modifier.size(46.dp),
                    tint = Color(0xE6E7ECF5)
                )
            }
        }
    }
}

@Composable
private fun WaveBars(modifier: Modifier) {
    // This is a separate transition for the bars. It is created only when WaveBars enters
    // composition in the playing branch, so the bars restart from their offsets each time playback
    // starts.
    val transition = rememberInfiniteTransition(label = "wave")
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The delays are mirrored as 0, 0.18, 0.36, 0.18 and 0. The centre bar lags most and each
        // outer pair moves in step, giving a symmetric wave.
        WaveBar(t = transition, delay = 0f)
        WaveBar(t = transition, delay = 0.18f)
        WaveBar(t = transition, delay = 0.36f)
        WaveBar(t = transition, delay = 0.18f)
        WaveBar(t = transition, delay = 0f)
    }
}

@Composable
private fun WaveBar(
    t: InfiniteTransition,
    delay: Float,
) {
    // The height runs from 8 to 30 and back, at 900ms each way. The delay is a fraction of one
    // leg, so 0.18 becomes a 162ms start offset and 0.36 becomes 324ms.
    val height by t.animateFloat(
        initialValue = 8f,
        targetValue = 30f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 900),
            repeatMode = RepeatMode.Reverse,
            initialStartOffset = StartOffset((900 * delay).toInt())
        )
    )

    // The animated float is used directly as dp. Each bar is 3dp wide and 8 to 30dp tall, centred
    // vertically in the 34dp row.
    Box(
        modifier = Modifier
            .width(3.dp)
            .height(height.dp)
            .background(
                color = Color(0xFFDCE4F0),
                shape = RoundedCornerShape(2.dp)
            )
    )
}
