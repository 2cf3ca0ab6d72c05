/*
 * Implements the () -> Unit type so it can be passed wherever a lambda is expected; each call
 * pushes "messages".
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

class CommunityNavigateToMessagesAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("messages")
    }
}
