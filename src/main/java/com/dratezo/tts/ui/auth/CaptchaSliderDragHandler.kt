package com.dratezo.tts.ui.auth

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Dp

// A named pointer-input drag handler that keeps the slider within the canvas width minus the thumb.
internal class CaptchaSliderDragHandler(
    private val scope: PointerInputScope,
    private val thumbSize: Dp,
    private val state: CaptchaState,
    private val canvasActualWidthPx: MutableFloatState
) : (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        // Largest offset keeping the whole thumb inside: a 600 px canvas and 40 px thumb give 560.
        val maxDp = (canvasActualWidthPx.floatValue - scope.run { thumbSize.toPx() }).coerceAtLeast(0f)
        // Clamped on every drag event, so sliderX stays within 0..maxDp.
        state.sliderX = (state.sliderX + dragAmount).coerceIn(0f, maxDp)
    }
}
