/*
 * Pushes the "clone" route from the home screen, a new entry on each call.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

class HomeNavigateToCloneAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("clone")
    }
}
