package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dratezo.tts.ui.home.HomeScreen

/**
 * Binds HomeScreen's four navigation callbacks to route strings on the shared NavController.
 */
class HomeRoute(private val navController: NavHostController) {
    @Composable
    fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Clone here targets the same route as CloneNavigateAction.
        HomeScreen(
            onNavigateTts = HomeNavigateToTtsAction(navController),
            onNavigateVip = HomeNavigateToVipAction(navController),
            onNavigateClone = HomeNavigateToCloneAction(navController),
            onNavigateHome = HomeNavigateToHomeAction(navController),
        )
    }
}
