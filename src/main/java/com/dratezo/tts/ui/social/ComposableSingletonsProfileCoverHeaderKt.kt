/*
 * Holds one shared composable lambda for a profile cover header, which draws a back-arrow icon in
 * a fixed dark tint.
 */
package com.dratezo.tts.ui.social

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ComposableSingletonsProfileCoverHeaderKt {
    /**
     * The arrow flips in right-to-left layouts, and its content description reads "back" for
     * screen readers.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
            contentDescription = "返回",
            tint = Color(0xFF3D3A33)
        )
    }
}
