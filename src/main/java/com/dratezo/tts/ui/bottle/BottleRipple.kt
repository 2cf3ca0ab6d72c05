/*
 * Draws a pulsing ripple of ringCount circles. Each ring has its own infinite transition that
 * grows it from 0.5 to 2.6 times its 150dp size while fading it from baseAlpha to zero. Each ring
 * starts 630ms after the one before it.
 */
package com.dratezo.tts.ui.bottle

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** 科技感环绕涟漪 */
@Composable
fun BottleRipple(
    modifier: Modifier = Modifier,
    ringCount: Int = 3,
    baseAlpha: Float = 0.28f,
    color: Color = Color(0xFFC8D2D8),
) {
    // A scaled ring draws past this 220dp box, because scale changes drawing but not layout; at
    // scale 2.6 a ring spans 390dp.
    Box(modifier = modifier.size(220.dp), contentAlignment = Alignment.Center) {
        // Each ring is offset by i times 630ms, so three rings start at 0, 630 and 1260ms, about a
        // third of the 1900ms cycle apart.
        repeat(ringCount) { i ->
            val delay = i * 630
            val transition = rememberInfiniteTransition(label = "ripple$i")
            val scale by transition.animateFloat(
                initialValue = 0.5f, targetValue = 2.6f,
                animationSpec = infiniteRepeatable(
                    animation = tween(1900, easing = FastOutSlowInEasing),
                    repeatMode = RepeatMode.Restart,
                    initialStartOffset = StartOffset(delay)))
            // Alpha uses the same duration, easing and offset as scale, so a ring fades exactly as
            // it expands.
            val alpha by transition.animateFloat(
                initialValue = baseAlpha, targetValue = 0f,
                animationSpec = infiniteRepeatable(
                    animation = tween(1900, easing = FastOutSlowInEasing),
                    repeatMode = RepeatMode.Restart,
                    initialStartOffset = StartOffset(delay)))
            // Alpha is applied both as a layer and inside the colors, so the border shows at alpha
            // squared, about 0.078 at the start with baseAlpha 0.28.
            Box(modifier = Modifier
                .size(150.dp)
                .scale(scale)
                .alpha(alpha)
                .background(color.copy(alpha = alpha * 0.08f), CircleShape)
                .border(1.2.dp, color.copy(alpha = alpha), CircleShape))
        }
    }
}
