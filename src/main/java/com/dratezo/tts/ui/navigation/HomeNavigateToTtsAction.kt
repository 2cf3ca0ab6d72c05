/*
 * A home screen callback that pushes the "tts" route onto the shared controller.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

class HomeNavigateToTtsAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("tts")
    }
}
