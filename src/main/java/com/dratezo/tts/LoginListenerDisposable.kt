package com.dratezo.tts

import androidx.compose.runtime.DisposableEffectResult

/**
 * Effect result for LoginEffect; its dispose() does no cleanup.
 */
private class LoginListenerDisposable : DisposableEffectResult {
    override fun dispose() {}
}
