/*
 * Tracks whether the soft keyboard is showing by listening to window insets on the decor view and
 * writing the result into a Compose state, for use as a DisposableEffect body.
 */
package com.dratezo.tts

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * 键盘显示检测
 */
class ImeVisibilityEffect(private val activity: MainActivity, private val imeVisible: MutableState<Boolean>) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        val listener = OnApplyWindowInsetsListener { _, insets ->
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            // Visible means a nonzero bottom IME inset, so a hidden keyboard with inset 0 gives
            // false.
            imeVisible.value = imeInsets.bottom > 0
            // The insets are returned unchanged so they keep propagating.
            insets
        }
        // Replaces any listener already on the decor view; the returned remover clears it again on
        // dispose.
        ViewCompat.setOnApplyWindowInsetsListener(activity.window.decorView, listener)
        return WindowInsetsListenerRemover(activity)
    }
}
