/*
 * Bundles a text label, a vector icon and a click callback into one value.
 */
package com.dratezo.tts.ui.profile

import androidx.compose.ui.graphics.vector.ImageVector

data class ProfileMenuEntry(val label: String, val icon: ImageVector, val onClick: () -> Unit)
