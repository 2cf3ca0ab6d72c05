/*
 * Back action for the registration screen; pops the current back stack entry.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

internal class RegisterBack(
    private val navController: NavHostController,
) : () -> Unit {
    override operator fun invoke() {
        navController.popBackStack()
    }
}
