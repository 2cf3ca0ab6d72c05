/*
 * Back action for the search screen; pops the current back stack entry.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

internal class SearchBack(
    private val navController: NavHostController,
) : () -> Unit {
    override operator fun invoke() {
        navController.popBackStack()
    }
}
