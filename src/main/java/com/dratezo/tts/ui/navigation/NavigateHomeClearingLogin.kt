/*
 * Navigates to home while clearing login and every entry above it from the back stack.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

internal class NavigateHomeClearingLogin(
    private val navController: NavHostController,
) : () -> Unit {
    /**
     * For example, a stack of login then register becomes just home.
     */
    override operator fun invoke() = navController.navigate("home", LoginPopUpOptions)
}
