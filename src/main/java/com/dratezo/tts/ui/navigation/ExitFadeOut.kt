/*
 * Exit transition for navigation destinations that ignores its scope and fades the outgoing screen
 * to transparent over 200 ms, quicker than the 260 ms enter fades.
 */
package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

internal object ExitFadeOut : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>) =
        fadeOut(animationSpec = tween(durationMillis = 200))
}
