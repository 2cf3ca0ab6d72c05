/*
 * Renders the my moments screen as a navigation destination, giving it a back action and a
 * profile-opening action that share this NavHostController.
 */
package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class MyMomentsDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The screen's fully qualified name is used here instead of an import.
        com.dratezo.tts.ui.community.MyMomentsScreen(
        onBack = MyMomentsBack(navController),
        onOpenUserProfile = MyMomentsOpenUserProfile(navController)
    )
    }
}
