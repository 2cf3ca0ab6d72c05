/*
 * A callback for the community screen that pushes the "tts" route onto the shared controller's
 * back stack.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

class CommunityNavigateToTtsAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("tts")
    }
}
