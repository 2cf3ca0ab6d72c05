/*
 * Callback that opens home, and through HomeOptions it also removes login from the back stack.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

internal class NavigateHome(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("home", HomeOptions)
    }
}
