/*
 * Shows VipScreen as a navigation destination; pressing back pops the host's back stack.
 */
package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratezo.tts.ui.vip.VipScreen

internal class VipDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        // Neither the scope nor the entry is read here.
        VipScreen(onBack = { navController.popBackStack() })
    }
}
