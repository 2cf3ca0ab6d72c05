/*
 * Exit transition that adds a 200 ms fade-out to a downward slide, with both sharing one duration
 * so they end together.
 */
package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

internal object ExitFadeSlideOut : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>) =
        fadeOut(animationSpec = tween(durationMillis = 200)) + slideOutVertically(
            targetOffsetY = SlideOutOffsetDivider,
            animationSpec = tween(durationMillis = 200)
        )
}
