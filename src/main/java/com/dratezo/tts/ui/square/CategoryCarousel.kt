/*
 * Draws a stack of three colored category cards: the selected one in front, and the next two
 * wrapping behind it, pushed down and shrunk. The front card alone follows horizontal drags. On
 * release it either moves the selection forward or back, or keeps it, and then slides back to
 * center. Two remembered states drive everything: the selected index picks all three cards, and
 * the drag offset is written both by drag deltas and by the return animation. Each color comes
 * from the pair's Long, read by Compose's Color(Long) as a packed ARGB value.
 */
package com.dratezo.tts.ui.square

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Each pair is a label and a packed color. onCategoryChange runs on every drag release with the
 * resulting index, even when it did not change.
 */
@Composable
fun CategoryCarousel(
    categories: List<Pair<String,Long>>,
    onCategoryChange: (Int)->Unit,
    modifier: Modifier = Modifier
) {
    var current by remember { mutableIntStateOf(0) }
    // Categories must be non-empty, or the modulo divides by zero. The indices wrap, so with one
    // category all three cards show it, and with two, afterNext equals current.
    val next = (current + 1) % categories.size
    val afterNext = (current + 2) % categories.size
    // Horizontal pixel offset of the front card; zero means it sits centered.
    var offsetX by remember { mutableFloatStateOf(0f) }
    val scope = rememberCoroutineScope()

    // Children paint in order, so the deepest card is declared first and the draggable front card
    // last, on top.
    Box(
        modifier.fillMaxWidth().height(344.dp),
        contentAlignment = Alignment.TopCenter
    ) {
        // Deepest card: the widest side padding plus a 0.86 scale and a 92px drop leave only its
        // lower edge showing below the middle card.
        Box(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 40.dp)
                .height(250.dp)
                .graphicsLayer {
                    translationY = 92f
                    scaleX = 0.86f
                    scaleY = 0.86f
                }
                .clip(RoundedCornerShape(24.dp))
                .background(Color(categories[afterNext].second)),
            contentAlignment = Alignment.Center
        ) {
            CategoryContent(categories[afterNext], 0.30f)
        }

        Box(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 29.dp)
                .height(250.dp)
                .graphicsLayer {
                    translationY = 46f
                    scaleX = 0.93f
                    scaleY = 0.93f
                }
                .clip(RoundedCornerShape(24.dp))
                .background(Color(categories[next].second)),
            contentAlignment = Alignment.Center
        ) {
            CategoryContent(categories[next], 0.45f)
        }

        Box(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 18.dp)
                .height(250.dp)
                .graphicsLayer {
                    // Tilt and shrink grow with distance: a drag of -140px gives -7 degrees and a
                    // scale of 1 - 140/1400 = 0.9.
                    translationX = offsetX
                    rotationZ = offsetX * 0.05f
                    scaleX = 1f - abs(offsetX) / 1400f
                    scaleY = 1f - abs(offsetX) / 1400f
                }
                .clip(RoundedCornerShape(26.dp))
                .background(Color(categories[current].second))
                .draggable(
                    orientation = Orientation.Horizontal,
                    state = rememberDraggableState { delta ->
                        offsetX += delta
                    },
                    onDragStopped = {
                        when {
                            // Releases between -80 and 80 pixels keep the selection and only snap
                            // back; a left swipe past -80 advances to the next category.
                            offsetX < -80f -> {
                                current = next
                            }
                            offsetX > 80f -> {
                                // Adding the size before the modulo keeps the result non-negative:
                                // from index 0 of 4, (0 - 1 + 4) % 4 = 3.
                                current = (current - 1 + categories.size) % categories.size
                            }
                        }
                        val start = offsetX
                        scope.launch {
                            // The index may already have changed, so the new front card starts at
                            // the release offset and eases to 0 over 220 ms.
                            animate(start, 0f, animationSpec = tween(220)) { value, _ ->
                                offsetX = value
                            }
                        }
                        onCategoryChange(current)
                    }
                ),
            contentAlignment = Alignment.Center
        ) {
            // The front label is fully opaque, while the cards behind use 0.45 and 0.30 to look
            // dimmer.
            CategoryContent(categories[current], 1f)
        }
    }
}

/**
 * Shows a microphone emoji above the label. The alpha is applied only to the label's white color,
 * so the emoji stays fully opaque.
 */
@Composable
private fun CategoryContent(pair: Pair<String,Long>, alpha: Float) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text("🎙", fontSize = 40.sp)
        Spacer(Modifier.height(10.dp))
        Text(
            text = pair.first,
            color = Color.White.copy(alpha = alpha),
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
