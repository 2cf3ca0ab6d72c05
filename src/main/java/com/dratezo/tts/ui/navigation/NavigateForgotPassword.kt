/*
 * Callback that pushes the forgot-password route with default options, so back returns to the
 * calling screen.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

internal class NavigateForgotPassword(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("forgot_password")
    }
}
