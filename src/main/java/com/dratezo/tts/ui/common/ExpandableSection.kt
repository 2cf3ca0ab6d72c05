/*
 * Shows or hides its content with a vertical expand and fade animation.
 */
package com.dratezo.tts.ui.common

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable

/**
 * 区块展开/收起（AnimatedVisibility 包装）。
 */
@Composable
fun ExpandableSection(
    visible: Boolean,
    content: @Composable () -> Unit
) {
    // Entering uses a spring with damping 0.5, so the expansion overshoots and bounces slightly;
    // exiting uses the default shrink and fade specs.
    AnimatedVisibility(
        visible = visible,
        enter = expandVertically(animationSpec = spring(dampingRatio = 0.5f, stiffness = 300f)) + fadeIn(),
        exit = shrinkVertically() + fadeOut()
    ) {
        content()
    }
}
