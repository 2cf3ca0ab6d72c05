/*
 * Dispose handle for the keyboard effect, which clears the decor view's insets listener so the
 * keyboard state is no longer written after the effect leaves.
 */
package com.dratezo.tts

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.ViewCompat

class WindowInsetsListenerRemover(private val activity: MainActivity) : DisposableEffectResult {
    override fun dispose() {
        ViewCompat.setOnApplyWindowInsetsListener(activity.window.decorView, null)
    }
}
