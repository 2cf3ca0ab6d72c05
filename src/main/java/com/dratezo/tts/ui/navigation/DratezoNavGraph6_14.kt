package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratezo.tts.ui.creator.CreatorCenterScreen

internal class DratezoNavGraph6_14(
    private val navController: NavHostController,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        AnimatedContent: AnimatedContentScope,
        it: NavBackStackEntry,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        // The creator center's only exit is popBackStack, which returns to whichever destination
        // pushed it. No result is passed back.
        CreatorCenterScreen(
            onBack = { navController.popBackStack() },
        )
    }
}
