/*
 * Generic back action that pops the current entry off the NavHostController back stack.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

internal class PopBackStackAction(
    private val navController: NavHostController,
) : () -> Unit {
    override operator fun invoke() {
        navController.popBackStack()
    }
}
