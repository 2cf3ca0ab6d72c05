/*
 * Stateless callback that flips the app theme through the shared theme state.
 */
package com.dratezo.tts

import com.dratezo.tts.ui.theme.ThemeState

object ToggleThemeAction : () -> Unit {
    override fun invoke() {
        ThemeState.toggle()
    }
}
