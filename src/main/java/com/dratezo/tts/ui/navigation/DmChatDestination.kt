/*
 * Renders the direct message chat screen as a navigation destination, giving it a back action and
 * a profile-opening action that share this NavHostController.
 */
package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratezo.tts.ui.social.DmChatScreen

internal class DmChatDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Both callbacks are plain objects, so the screen can invoke them as functions without
        // depending on navigation types.
        DmChatScreen(
        onBack = DmChatBack(navController),
        onOpenUserProfile = DmChatOpenUserProfile(navController)
    )
    }
}
