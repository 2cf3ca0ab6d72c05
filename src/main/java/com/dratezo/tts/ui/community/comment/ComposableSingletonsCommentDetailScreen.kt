/*
 * Holds two fixed icon lambdas for the comment detail screen, a back arrow and a close cross, both
 * tinted with the theme's onBackground color.
 */
package com.dratezo.tts.ui.community.comment

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

object ComposableSingletonsCommentDetailScreenKt {

    /**
     * Uses the auto-mirrored arrow, so it flips in right-to-left layouts.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
            contentDescription = "返回",
            tint = MaterialTheme.colorScheme.onBackground
        )
    }

    internal val closeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = "关闭",
            tint = MaterialTheme.colorScheme.onBackground
        )
    }
}
