package com.dratezo.tts.ui.auth

import androidx.compose.ui.geometry.Offset

// A named (non-inline) drag-start handler that captures [state] explicitly.
internal class CaptchaDragStart(private val state: CaptchaState) : (Offset) -> Unit {
    override fun invoke(it: Offset) {
        // Set on each drag start; the release and cancel callbacks set it false.
        state.isDragging = true
    }
}
