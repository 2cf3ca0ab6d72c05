/*
 * Renders the share management screen as a navigation destination, popping the host's back stack
 * on back.
 */
package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratezo.tts.ui.square.ShareManageScreen

internal class ShareManageDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        // The scope and back-stack entry are accepted but unused here.
        ShareManageScreen(onBack = { navController.popBackStack() })
    }
}
