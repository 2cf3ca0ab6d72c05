/*
 * Draws a one-shot expanding-ring animation centered in its area while active is true, then calls
 * onDone. A remembered Animatable runs progress from 0 to 1 over 900 ms inside a LaunchedEffect
 * keyed on active. The Canvas reads progress each frame to size the rings and fade the central
 * glow.
 */
package com.dratezo.tts.ui.bottle

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

@Composable
fun BottleUnveilEffect(
    active: Boolean,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val progress = remember { Animatable(0f) }

    LaunchedEffect(active) {
        if (!active) return@LaunchedEffect
        // Snapping back to 0 restarts the ring at its smallest size each time active turns true
        // again.
        progress.snapTo(0f)
        progress.animateTo(1f, tween(durationMillis = 900))
        // onDone runs only after the full animation; if active turns false first, the effect is
        // cancelled and onDone is skipped.
        onDone()
    }

    // While inactive nothing is drawn, and progress keeps its last value until the next snap.
    if (!active) return

    Canvas(modifier = modifier.fillMaxSize()) {
        val p = progress.value
        // On a 200x400 canvas maxRadius is 84, so r grows from about 10 to 84.
        val maxRadius = size.minDimension * 0.42f
        // Expanding ring grows from 12% to 100% of the max radius.
        val r = maxRadius * (0.12f + 0.88f * p)
        drawCircle(
            color = Color(0x2A8F9FD8),
            radius = r,
            center = center,
        )
        drawCircle(
            color = Color(0x559FAFD8),
            radius = r * 0.72f,
            center = center,
            style = Stroke(width = 2.dp.toPx()),
        )
        // This ring stays fixed at half the max radius, so the growing rings sweep past it.
        drawCircle(
            color = Color(0x339FAFD8),
            radius = maxRadius * 0.5f,
            center = center,
            style = Stroke(width = 1.dp.toPx()),
        )
        // Central glow fades out as the animation progresses.
        drawCircle(
            color = Color(0x66FFFFFF).copy(alpha = 0.6f * (1f - p)),
            radius = size.minDimension * 0.14f,
            center = center,
        )
    }
}
