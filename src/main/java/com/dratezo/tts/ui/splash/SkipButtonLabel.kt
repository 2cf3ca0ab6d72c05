/*
 * Draws the skip button's label in muted dark text.
 */
package com.dratezo.tts.ui.splash

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * “跳过”按钮标签：55% 不透明度的深色文字。
 */
@Composable
internal fun RowScope.SkipButtonLabel() {
    // copy replaces only the alpha, keeping the RGB channels of the base color.
    Text(
        "跳过 >",
        color = Color(0xFF2F3E4E).copy(alpha = 0.55f)
    )
}
