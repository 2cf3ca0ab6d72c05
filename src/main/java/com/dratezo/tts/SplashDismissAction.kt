/*
 * Hides the splash by clearing showSplash, then persists a seen flag in the dratezo_splash
 * preferences; apply() writes asynchronously without returning a result.
 */
package com.dratezo.tts

import android.content.Context.MODE_PRIVATE
import androidx.compose.runtime.MutableState

internal class SplashDismissAction(
    private val activity: MainActivity,
    private val showSplash: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showSplash.value = false
        activity.getSharedPreferences("dratezo_splash", MODE_PRIVATE).edit()
            .putBoolean("seen", true)
            .apply()
    }
}
