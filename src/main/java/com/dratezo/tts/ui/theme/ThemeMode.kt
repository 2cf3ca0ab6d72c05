/*
 * Resolves dark mode from the device setting while following the system, otherwise from the saved
 * manual choice.
 */
package com.dratezo.tts.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable

/** 便捷函数：根据当前主题状态判断是否暗色 */
@Composable
fun isDarkTheme(): Boolean {
    return if (ThemeState.followSystem.value) {
        isSystemInDarkTheme()
    } else {
        ThemeState.isDark.value
    }
}
