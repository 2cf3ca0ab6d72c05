/*
 * Holds one shared composable lambda that draws an auto-mirrored back arrow, which flips in
 * right-to-left layouts. Its tint is read from the current theme's onBackground color at
 * composition time, so it follows theme changes instead of using a fixed value.
 */
package com.dratezo.tts.ui.community

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

internal object ComposableSingletonsMomentDetailScreen1 {
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
            contentDescription = "返回",
            tint = MaterialTheme.colorScheme.onBackground,
        )
    }
}
