/*
 * Wraps content so it expands and fades in when visible becomes true, and shrinks and fades out
 * when it becomes false.
 */
package com.dratezo.tts.ui.community.composer

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable

@Composable
fun AnimatedExpandPanel(visible: Boolean, content: @Composable () -> Unit) {
    // A damping ratio below one lets the expansion overshoot slightly before settling, while the
    // exit uses default specs.
    AnimatedVisibility(
        visible = visible,
        enter = expandVertically(animationSpec = spring(dampingRatio = 0.5f, stiffness = 300f)) + fadeIn(),
        exit = shrinkVertically() + fadeOut(),
    ) {
        content()
    }
}
