/*
 * Callback that opens login after LoginOptions has emptied the back stack, so back cannot reach
 * earlier screens.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

internal class NavigateLogin(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("login", LoginOptions)
    }
}
