/*
 * Gives each model key a gradient and foreground color for avatars, with a shared fallback
 * palette, and picks a one-character avatar label from a name.
 */
package com.dratezo.tts.ui.components

import androidx.compose.ui.graphics.Color

/**
 * start and end are the gradient ends; fg colors the label.
 */
data class AvatarPalette(val start: Color, val end: Color, val fg: Color)

fun initialsOf(name: String): String {
    val t = name.trim().take(1)
    /**
     * A blank name yields a fixed fallback character.
     */
    return t.ifEmpty { "声" }
}

/** Per-model gradient and foreground colors. */
fun modelAvatarPalette(modelKey: String?): AvatarPalette = when (modelKey) {
    "mimo-v2.5" ->
        AvatarPalette(Color(0xFF1E3A38), Color(0xFF26535A), Color(0xFFB7C7BC))
    "cosyvoice-flash", "cosyvoice-3.5" ->
        AvatarPalette(Color(0xFF3A2B1F), Color(0xFF5A3A22), Color(0xFFE9C46A))
    "fish-audio" ->
        AvatarPalette(Color(0xFF3A3020), Color(0xFF5A4A26), Color(0xFFE9C46A))
    else ->
        AvatarPalette(Color(0xFF1E2A3A), Color(0xFF2C3E53), Color(0xFFC9D2CE))
}
