/*
 * A zero-argument callback object that pushes the "clone" route onto the supplied controller's
 * back stack.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

class CloneNavigateAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("clone")
    }
}
