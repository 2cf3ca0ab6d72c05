/*
 * Enter transition that adds a 260 ms fade-in to a vertical slide, both on the same tween length
 * so they finish together.
 */
package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

internal object EnterFadeSlideIn : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>) =
        fadeIn(animationSpec = tween(durationMillis = 260)) + slideInVertically(
            initialOffsetY = SlideOffsetDivider,
            animationSpec = tween(durationMillis = 260)
        )
}
