/*
 * Renders the profile screen as a navigation destination and turns each profile action into a call
 * on the shared NavHostController. Logout and favorites go to LogoutAction and NavigateFavorites
 * objects, which are built on each composition. Every other action pushes a fixed route. Only the
 * keyboard guide uses launchSingleTop, so tapping it again while it is already on top does not
 * stack a second copy.
 */
package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratezo.tts.LogoutAction
import com.dratezo.tts.MainActivity
import com.dratezo.tts.ui.profile.ProfileScreen

/**
 * Profile destination: every callback pushes a fixed route string, which must match a route
 * registered in the graph.
 */
internal class ProfileDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // LocalContext.current is cast to MainActivity, so this destination must be hosted inside
        // that activity or the cast throws ClassCastException.
        ProfileScreen(
            onLogout = LogoutAction(rememberCoroutineScope(), navController, LocalContext.current as MainActivity),
            onNavigateToFavorites = NavigateFavorites(navController),
            onKeyboardSetup = { navController.navigate("keyboard_guide") { launchSingleTop = true } },
            onMySquare = { navController.navigate("my_square") },
            onMyMoments = { navController.navigate("my_moments") },
            onNotifications = { navController.navigate("notifications") },
            onAdmin = { navController.navigate("admin") },
            onSettings = { navController.navigate("settings") },
            onInvite = { navController.navigate("invite") },
            onVipSubscription = { navController.navigate("vip") },
            onPointsShop = { navController.navigate("shop") },
        )
    }
}
