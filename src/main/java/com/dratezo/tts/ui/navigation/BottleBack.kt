/*
 * Back action for the bottle screen; invoking it pops the current back stack entry.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

internal class BottleBack(
    private val navController: NavHostController,
) : () -> Unit {
    override operator fun invoke() {
        navController.popBackStack()
    }
}
