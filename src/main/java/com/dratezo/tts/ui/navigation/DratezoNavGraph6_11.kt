package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratezo.tts.ui.vip.VipScreen

internal class DratezoNavGraph6_11(
    private val navController: NavHostController,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        AnimatedContent: AnimatedContentScope,
        it: NavBackStackEntry,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        // Back pops this entry. If nothing can be popped, popBackStack returns false and the
        // screen stays.
        VipScreen(onBack = { navController.popBackStack() })
    }
}
