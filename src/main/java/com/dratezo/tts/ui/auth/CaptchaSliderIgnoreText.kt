package com.dratezo.tts.ui.auth

// Ignores the given text.
internal object CaptchaSliderIgnoreText : (String) -> Unit {
    /**
     * Every input, empty string included, is discarded and nothing is shown.
     */
    override fun invoke(text: String) = Unit
}
