/*
 * Wires the TTS screen's six navigation callbacks to the shared NavHostController, mixing string
 * literals and Routes constants for the same destinations.
 */
package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratezo.tts.ui.tts.TTSScreen

class TtsRoute(private val navController: NavHostController) {

    @Composable
    fun Content(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The STT callback is an SttNavigateAction built from the controller rather than a lambda;
        // only home uses launchSingleTop, so other targets push another copy each call.
        TTSScreen(
            onNavigateToStt = SttNavigateAction(navController),
            onNavigateToHome = {
                navController.navigate("home") { launchSingleTop = true }
            },
            onNavigateToReading = {
                navController.navigate("reading")
            },
            onNavigateToSettings = {
                navController.navigate("settings")
            },
        onNavigateToCommunity = {
            navController.navigate(Routes.COMMUNITY)
        },
            onNavigateToVip = {
                navController.navigate("vip")
            },
        )
    }
}
