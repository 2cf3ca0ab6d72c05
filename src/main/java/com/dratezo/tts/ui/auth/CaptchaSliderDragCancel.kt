package com.dratezo.tts.ui.auth

// A named cancel callback that captures [state] explicitly.
internal class CaptchaSliderDragCancel(private val state: CaptchaState) : () -> Unit {
    override fun invoke() {
        // Cancel only ends dragging; unlike release, it submits no verify.
        state.isDragging = false
    }
}
