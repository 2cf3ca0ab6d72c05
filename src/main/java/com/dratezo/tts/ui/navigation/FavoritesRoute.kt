/*
 * Routes the favorites screen's use-as-reference callback back to the tts destination.
 */
package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratezo.tts.ui.favorites.FavoritesScreen

class FavoritesRoute(private val navController: NavHostController) {

    @Composable
    fun Content(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // popUpTo with inclusive drops the existing tts entry and everything above it before
        // pushing a fresh tts entry.
        FavoritesScreen(
            onUseAsRef = { voiceId ->
                navController.navigate("tts") { popUpTo("tts") { inclusive = true } }
            }
        )
    }
}
