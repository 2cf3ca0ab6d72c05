/*
 * Supplies the comment detail destination's content: back pops the stack, and opening a profile
 * first stores the user id in SocialNavTarget, then navigates to "user_profile".
 */
package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratezo.tts.ui.community.comment.CommentDetailScreen

/**
 * The profile id travels through a shared holder, not a route argument, so it must be set before
 * navigate runs.
 */
internal fun CommentDetailRoute(
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    CommentDetailScreen(
        onBack = { navController.popBackStack() },
        onOpenUserProfile = { userId ->
            com.dratezo.tts.ui.social.SocialNavTarget.profileUserId = userId
            navController.navigate("user_profile")
        }
    )
}
