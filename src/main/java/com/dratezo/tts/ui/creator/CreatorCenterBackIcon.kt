/*
 * Supplies a composable lambda that draws a rounded back arrow, which flips in right-to-left
 * layouts, tinted with the theme's onBackground color and described as 返回 for screen readers.
 */
package com.dratezo.tts.ui.creator

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

val creatorCenterBackIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = "返回", tint = MaterialTheme.colorScheme.onBackground)
}
