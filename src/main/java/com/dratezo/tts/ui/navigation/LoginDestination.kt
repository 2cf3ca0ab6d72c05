/*
 * Composable body for the login route that gives the login screen three callbacks (home, register
 * and forgot password), all bound to the same controller.
 */
package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratezo.tts.ui.auth.LoginScreen

internal class LoginDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // The callbacks are passed by position, so their order must match the parameters of
        // LoginScreen.
        LoginScreen(
            NavigateHome(navController),
            NavigateRegister(navController),
            NavigateForgotPassword(navController),
        )
    }
}
