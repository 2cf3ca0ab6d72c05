/*
 * Pushes the "search" route each time it is invoked, adding a new back-stack entry every call.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

class CommunityNavigateToSearchAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("search")
    }
}
