package com.dratezo.tts.ui.theme

import androidx.compose.ui.unit.dp

/**
 * Rayons d'angle, sur la même grille que Spacing.
 */
object Radius {
    val sm = 8.dp
    val md = 12.dp
    val lg = 16.dp
}
