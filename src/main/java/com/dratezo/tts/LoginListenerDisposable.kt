package com.dratezo.tts

import androidx.compose.runtime.DisposableEffectResult

/**
 * Effect result for LoginEffect; its dispose() does no cleanup.
 */
internal class LoginListenerDisposable : DisposableEffectResult {
    override fun dispose() {}
}
