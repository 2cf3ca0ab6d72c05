/*
 * Removes the top back-stack entry, returning to the screen beneath forgot-password.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

class ForgotPasswordBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
