/*
 * Draws six fixed dots on a Canvas, all driven by one endlessly repeating alpha animation, with
 * per-dot offsets so they twinkle at different brightness.
 */
package com.dratezo.tts.ui.community.feed

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.animation.core.LinearOutSlowInEasing
import kotlin.math.min

@Composable
fun FeedStars(modifier: Modifier = Modifier) {
    val inf = rememberInfiniteTransition()
    // Runs from 0.12 to 0.45 over 3200 ms and then back, so one full pulse takes 6.4 seconds.
    val alpha by inf.animateFloat(
        initialValue = 0.12f,
        targetValue = 0.45f,
        animationSpec = infiniteRepeatable(
            animation = tween(3200, easing = LinearOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        )
    )
    // Positions are fractions of the canvas width and height, so the dots scale with whatever size
    // the modifier gives.
    val stars = listOf(Offset(0.18f,0.16f), Offset(0.76f,0.30f), Offset(0.12f,0.48f), Offset(0.84f,0.60f), Offset(0.52f,0.12f), Offset(0.60f,0.70f))
    Canvas(modifier = modifier) {
        // Dots 0 and 3 use the base alpha, 1 and 4 add 0.08, and 2 and 5 add 0.16, capped at 0.6;
        // at the 0.45 peak the brightest would reach 0.61, so it is clipped to 0.6.
        stars.forEachIndexed { i, s ->
            drawCircle(
                color = Color(0xFFB4AA93).copy(alpha = min(alpha + (i%3)*0.08f, 0.6f)),
                radius = 2f,
                center = Offset(size.width * s.x, size.height * s.y)
            )
        }
    }
}
