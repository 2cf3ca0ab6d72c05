/*
 * Callback that pushes the "settings" route onto the back stack with default options.
 */
package com.dratezo.tts

import androidx.navigation.NavHostController

internal class OpenSettings(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("settings")
    }
}
