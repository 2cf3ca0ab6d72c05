/*
 * Holds the icon, text, colour, optional subtitle and badge count, and click action for a drawer
 * entry.
 */
package com.dratezo.tts.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class DrawerItem(
    val icon: ImageVector,
    val label: String,
    val tint: Color,
    val subtitle: String = "",
    val badge: Int = 0,
    val onClick: () -> Unit
)
