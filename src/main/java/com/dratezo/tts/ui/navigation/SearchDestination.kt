/*
 * Renders the search screen as a navigation destination, giving it a back action and a
 * profile-opening action that share this NavHostController.
 */
package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class SearchDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Both callbacks are plain function objects, so the screen needs no navigation types.
        com.dratezo.tts.ui.community.SearchScreen(
        onBack = SearchBack(navController),
        onOpenUserProfile = SearchOpenUserProfile(navController)
    )
    }
}
