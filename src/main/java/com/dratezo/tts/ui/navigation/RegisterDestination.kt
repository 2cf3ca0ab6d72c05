/*
 * Renders the registration screen as a navigation destination; successful registration and back
 * each map to an action bound to this NavHostController.
 */
package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratezo.tts.ui.auth.RegisterScreen

internal class RegisterDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        RegisterScreen(
        onRegisterSuccess = NavigateHomeClearingLogin(navController),
        onBack = RegisterBack(navController)
    )
    }
}
