/*
 * Enter transition for navigation destinations that ignores its scope argument and fades the
 * incoming screen from transparent to opaque over 260 ms with the default tween easing.
 */
package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

internal object EnterFadeIn : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>) =
        fadeIn(animationSpec = tween(durationMillis = 260))
}
