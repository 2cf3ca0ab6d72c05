/*
 * Holds what one home quick-entry tile needs: icon, two text lines, two ARGB colours and a click
 * action.
 */
package com.dratezo.tts.ui.home

import androidx.compose.ui.graphics.vector.ImageVector

data class HomeQuickEntry(
    val icon: ImageVector,
    val title: String,
    val subtitle: String,
    val iconBgColor: Long,      // ARGB Long，如 0xFF2A1F4F
    val iconColor: Long,
    val onClick: () -> Unit
)
