/*
 * A no-argument back callback that pops the host controller's back stack.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

internal class MessageCenterBack(
    private val navController: NavHostController,
) : Function0<Unit> {
    override fun invoke() {
        navController.popBackStack()
    }
}
