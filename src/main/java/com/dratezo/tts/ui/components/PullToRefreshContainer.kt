/*
 * Wraps a lazy list in a pull-down gesture that fires a refresh callback once the list sits
 * exactly at its top and the drag passes a threshold. A pointer-input modifier, which the content
 * must apply, consumes downward moves and writes a shared offset state. A progress indicator is
 * drawn at that offset. On release with no refresh running, the offset springs back to zero; once
 * isRefreshing turns false, a launched effect animates it back instead.
 */
package com.dratezo.tts.ui.components

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun PullToRefreshContainer(
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    listState: LazyListState,
    content: @Composable (LazyListState, Modifier) -> Unit
) {
    val density = LocalDensity.current
    // The trigger distance and the pull cap are converted to pixels, because the drag deltas and
    // the offset state are measured in pixels.
    val triggerPx = with(density) { 70.dp.toPx() }
    val maxPullPx = with(density) { 140.dp.toPx() }
    val scope = rememberCoroutineScope()
    val pullOffset = remember { mutableFloatStateOf(0f) }
    // Updated-state holders let the long-lived gesture coroutine, which is keyed only on
    // listState, read the latest flag and callback without restarting.
    val currentIsRefreshing by rememberUpdatedState(isRefreshing)
    val currentOnRefresh by rememberUpdatedState(onRefresh)

    // Once refreshing ends, slide the indicator back out of view
    LaunchedEffect(currentIsRefreshing) {
        if (!currentIsRefreshing) {
            animate(
                initialValue = pullOffset.floatValue,
                targetValue = 0f,
                animationSpec = tween(220, easing = FastOutSlowInEasing)
            ) { value, _ -> pullOffset.floatValue = value }
        }
    }

    val pullModifier = remember(listState) {
        Modifier.pointerInput(listState) {
            awaitEachGesture {
                // The gesture starts even if the list already consumed the down event.
                awaitFirstDown(requireUnconsumed = false)
                var triggered = false
                while (true) {
                    // Reading in the Initial pass sees each move before the list does, so
                    // consuming it stops the list from also scrolling.
                    val event = awaitPointerEvent(PointerEventPass.Initial)
                    val change = event.changes.firstOrNull() ?: break
                    if (!change.pressed) break
                    val deltaY = change.positionChange().y
                    if (!currentIsRefreshing && isAtTop(listState) && deltaY > 0f) {
                        change.consume()
                        // The finger moves twice as far as the offset, capped at maxPullPx; a 40px
                        // drag adds 20px.
                        val newOffset = (pullOffset.floatValue + deltaY * 0.5f).coerceAtMost(maxPullPx)
                        pullOffset.floatValue = newOffset
                        // The triggered flag limits onRefresh to one call per gesture, even as the
                        // pull keeps crossing the threshold.
                        if (newOffset >= triggerPx && !triggered) {
                            currentOnRefresh()
                            triggered = true
                        }
                    }
                }
                // If a refresh started, the offset is left in place until the effect above
                // animates it away.
                if (!currentIsRefreshing) {
                    springBack(scope, pullOffset)
                }
            }
        }
    }

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        content(listState, pullModifier)
        // The indicator stays visible while any pull remains or a refresh is running, even at zero
        // offset.
        if (pullOffset.floatValue > 0f || isRefreshing) {
            CircularProgressIndicator(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .offset(y = with(density) { pullOffset.floatValue.toDp() })
                    .padding(top = 14.dp)
                    .size(22.dp),
                color = Color(0xFF2E7D32),
                strokeWidth = 2.dp
            )
        }
    }
}

/**
 * Only the first item with no scroll offset counts as top; a partly scrolled first item does not.
 */
private fun isAtTop(listState: LazyListState): Boolean =
    listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0

private fun springBack(scope: CoroutineScope, pullOffset: MutableFloatState) {
    // Launching in the composition scope lets the gesture block finish without waiting for the
    // animation.
    scope.launch {
        animate(
            initialValue = pullOffset.floatValue,
            targetValue = 0f,
            animationSpec = tween(180, easing = FastOutSlowInEasing)
        ) { value, _ -> pullOffset.floatValue = value }
    }
}
