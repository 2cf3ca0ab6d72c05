package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratezo.tts.ui.community.MomentDetailScreen

/** 动态详情：可进入用户主页或 TTS 页 */
internal fun MomentDetailRoute(
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    MomentDetailScreen(
        onBack = { navController.popBackStack() },
        onOpenUserProfile = { userId ->
            com.dratezo.tts.ui.social.SocialNavTarget.profileUserId = userId
            navController.navigate("user_profile")
        },
        onOpenTts = { navController.navigate("tts") }
    )
}
