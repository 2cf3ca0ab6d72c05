/*
 * Maps the square screen's three callbacks to navigation: share management and VIP push
 * destinations, while home is opened single-top.
 */
package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratezo.tts.ui.square.SquareScreen

class SquareRoute(private val navController: NavHostController) {

    @Composable
    fun Content(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // launchSingleTop keeps repeated home taps from stacking duplicate home entries when home
        // is already on top.
        SquareScreen(
            onShowShareManage = {
                navController.navigate(Routes.SHARE_MANAGE)
            },
            onShowVip = {
                navController.navigate(Routes.VIP)
            },
            onNavigateToHome = {
                navController.navigate(Routes.HOME) { launchSingleTop = true }
            },
        )
    }
}
