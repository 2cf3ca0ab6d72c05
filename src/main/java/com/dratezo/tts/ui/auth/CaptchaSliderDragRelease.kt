package com.dratezo.tts.ui.auth

import androidx.compose.runtime.MutableFloatState
import com.dratezo.tts.data.model.CaptchaChallenge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

// A named release callback that computes the slider scale from the shared canvas-width holder
// and submits the verify.
internal class CaptchaSliderDragRelease(
    private val state: CaptchaState,
    private val challenge: CaptchaChallenge,
    private val scope: CoroutineScope,
    private val canvasActualWidthPx: MutableFloatState
) : () -> Unit {
    override fun invoke() {
        state.isDragging = false
        // 计算比例：验证码画布宽度 / 实际显示宽度
        val scaleVal = if (canvasActualWidthPx.floatValue > 0f) {
            // Example: canvasWidth 300 shown at 600 px gives 0.5, so sliderX 240 submits 120.
            challenge.canvasWidth / canvasActualWidthPx.floatValue
        } else {
            // Zero width means not yet measured; submit the slider value unscaled.
            1f
        }
        scope.launch {
            state.submitVerify((state.sliderX * scaleVal).roundToInt())
            // 验证失败则重新获取验证码
            if (!state.isVerified) state.refreshAfterFailure()
        }
    }
}
