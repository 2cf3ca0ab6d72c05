/*
 * Back action for the direct message chat screen; pops the current back stack entry.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

internal class DmChatBack(
    private val navController: NavHostController,
) : () -> Unit {
    override operator fun invoke() {
        navController.popBackStack()
    }
}
