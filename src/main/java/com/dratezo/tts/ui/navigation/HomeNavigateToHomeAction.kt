/*
 * Pushes "home" again on each call, adding another home entry to the back stack.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

class HomeNavigateToHomeAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("home")
    }
}
