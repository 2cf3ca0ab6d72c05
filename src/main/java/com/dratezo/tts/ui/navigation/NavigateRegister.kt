/*
 * Callback that pushes the register route with default options on top of the current screen.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

internal class NavigateRegister(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("register")
    }
}
