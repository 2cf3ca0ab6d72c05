/*
 * Back action for the my moments screen; pops the current back stack entry.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

internal class MyMomentsBack(
    private val navController: NavHostController,
) : () -> Unit {
    override operator fun invoke() {
        navController.popBackStack()
    }
}
