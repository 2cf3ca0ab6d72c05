/*
 * Renders the creator center screen as a navigation destination whose back action pops the host's
 * back stack.
 */
package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratezo.tts.ui.creator.CreatorCenterScreen

internal class CreatorDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        // Scope and entry go unused; only the back callback is supplied.
        CreatorCenterScreen(
            onBack = { navController.popBackStack() },
        )
    }
}
