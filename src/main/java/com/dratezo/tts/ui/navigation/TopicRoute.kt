/*
 * Supplies the topic destination's content. Opening a profile stores the id in SocialNavTarget
 * before navigating to "user_profile". Composing on a topic writes "#tag#" into
 * ComposerPrefillTarget (tag "music" gives "#music#") and returns to home.
 */
package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratezo.tts.ui.community.ComposerPrefillTarget
import com.dratezo.tts.ui.community.TopicScreen

/** 话题聚合页：可进入用户主页，或以该话题预填发布内容并回到首页 */
internal fun TopicRoute(
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    TopicScreen(
        onBack = { navController.popBackStack() },
        onOpenUserProfile = { userId ->
            com.dratezo.tts.ui.social.SocialNavTarget.profileUserId = userId
            navController.navigate("user_profile")
        },
        onOpenComposeTopic = { tag ->
            ComposerPrefillTarget.content = "#$tag#"
            navController.navigate("home") {
                // Pops every entry above home but keeps home itself.
                popUpTo("home") { inclusive = false }
                // If home is already on top, it is reused rather than stacked twice.
                launchSingleTop = true
            }
        }
    )
}
