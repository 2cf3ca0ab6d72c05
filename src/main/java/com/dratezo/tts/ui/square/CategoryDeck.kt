/*
 * Draws a deck of category cards: the item at current is a draggable top card, and the following
 * item sits behind it, shifted, tilted and shrunk. A horizontal drag moves the top card through a
 * shared offset state. When the drag ends, a net leftward move past the threshold reports the
 * following index through onSwiped, and the offset always snaps back to zero. The deck never
 * changes current itself, so the caller must pass the reported index back in for the cards to
 * advance.
 */
package com.dratezo.tts.ui.square

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// 层叠的分类卡片，顶卡可左右拖动，向左拖过阈值后切到下一个。
@Composable
fun CategoryDeck(
    items: List<CategoryItem>,
    current: Int,
    onSwiped: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // The index wraps, so with five items and current 4 the card behind shows item 0; items must
    // be non-empty, because an Int modulo by zero throws.
    val next = (current + 1) % items.size
    // The remembered drag offset, in pixels, survives recomposition and is read by the top card's
    // graphics layer on every frame.
    val offsetX = remember { mutableStateOf(0f) }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(190.dp),
        contentAlignment = Alignment.Center
    ) {
        // 背后的“下一张”卡片（倾斜，做出叠层感）
        Box(
            Modifier
                .fillMaxSize()
                .padding(horizontal = 56.dp)
                .graphicsLayer {
                    // These offsets are raw pixels rather than dp, so the visible spacing of the
                    // stack varies with screen density.
                    translationX = 46f
                    translationY = 30f
                    rotationZ = 3f
                    scaleX = 0.94f
                    scaleY = 0.94f
                }
                .clip(RoundedCornerShape(26.dp))
                .background(Color(items[next].color)),
            contentAlignment = Alignment.Center
        ) { CategoryContent(items[next], alpha = 0.5f) }

        // 顶卡：可拖动
        Box(
            Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp)
                .graphicsLayer { translationX = offsetX.value }
                .clip(RoundedCornerShape(26.dp))
                .background(Color(items[current].color))
                .pointerInput(next) {
                    // Drag amounts accumulate, so moves of -50 and -80 end at -130 and trigger a
                    // swipe, while any rightward or shorter drag only snaps back.
                    detectHorizontalDragGestures(
                        onDragEnd = {
                            if (offsetX.value < -120f) onSwiped(next) // 左移成功 → 下一个分类
                            offsetX.value = 0f
                        },
                        onHorizontalDrag = { change, dragAmount ->
                            change.consume()
                            offsetX.value += dragAmount
                        }
                    )
                },
            contentAlignment = Alignment.Center
        ) { CategoryContent(items[current], alpha = 1f) }
    }
}

/**
 * Only the text takes alpha, and the subtitle is dimmer: alpha 0.5 gives a 0.4 subtitle, while the
 * icon stays fully opaque.
 */
@Composable
private fun CategoryContent(item: CategoryItem, alpha: Float) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(item.icon, fontSize = 40.sp)
        Spacer(Modifier.height(8.dp))
        Text(item.title, color = Color.White.copy(alpha = alpha), fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        Text(item.subtitle, color = Color.White.copy(alpha = alpha * 0.8f), fontSize = 12.sp)
    }
}
