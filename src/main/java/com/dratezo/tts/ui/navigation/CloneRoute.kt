/*
 * Wires the clone screen's three callbacks to navigate calls on the shared NavHostController.
 */
package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratezo.tts.ui.clone.CloneScreen

class CloneRoute(private val navController: NavHostController) {

    @Composable
    fun Content(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Community opens the home route with launchSingleTop, so a home entry already on top is
        // reused instead of stacked again.
        CloneScreen(
            onNavigateToVip = {
                navController.navigate("vip")
            },
            onNavigateToReading = {
                navController.navigate("reading")
            },
            onNavigateToCommunity = {
                navController.navigate("home") { launchSingleTop = true }
            }
        )
    }
}
