/*
 * Bundles five Compose colors for button, panel, item and accent into one value.
 */
package com.dratezo.tts.ui.tts

import androidx.compose.ui.graphics.Color

internal data class InlineSelectPalette(
    val buttonBackground: Color,
    val buttonContent: Color,
    val panelBackground: Color,
    val itemContent: Color,
    val accent: Color,
)
