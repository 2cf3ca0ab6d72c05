/*
 * Supplies a fixed zero offset regardless of density, as a reusable function object.
 */
package com.dratezo.tts.ui.auth

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

// A named, non-inline zero-offset provider.
internal object CaptchaSliderZeroOffset : (Density) -> IntOffset {
    override fun invoke(density: Density) = IntOffset(0, 0)
}
