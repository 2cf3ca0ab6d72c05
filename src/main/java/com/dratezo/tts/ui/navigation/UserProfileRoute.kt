/*
 * Supplies the user profile destination's content and hands data to other screens through shared
 * holders set before each navigate call. Opening a DM stores the user id, a zero conversation id
 * and the name, then goes to "dm_chat". A moment's id goes into MomentReplyTarget before returning
 * home. Opening another profile pushes a new "user_profile" entry on top of this one.
 */
package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratezo.tts.ui.social.SocialNavTarget
import com.dratezo.tts.ui.social.UserProfileScreen

/**
 * 用户主页：可打开私信、进入其他用户主页，
 * 或记下某条动态后回到首页。
 */
internal fun UserProfileRoute(
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    UserProfileScreen(
        onBack = { navController.popBackStack() },
        // 打开私信
        onOpenDm = { userId: Int, name: String ->
            SocialNavTarget.dmUserId = userId
            SocialNavTarget.dmConvId = 0
            SocialNavTarget.dmName   = name
            navController.navigate("dm_chat")
        },
        // 记下该动态并回到首页
        onOpenMomentComments = { moment: com.dratezo.tts.data.model.Moment ->
            com.dratezo.tts.ui.community.MomentReplyTarget.momentId = moment.id
            navController.navigate("home") {
                // Drops the profile and anything else above home, keeping home on the stack.
                popUpTo("home") { inclusive = false }
                // Reuses an existing top home entry instead of adding another.
                launchSingleTop = true
            }
        },
        // 跳转到该用户主页
        onOpenUserProfile = { userId: Int ->
            SocialNavTarget.profileUserId = userId
            navController.navigate("user_profile")
        }
    )
}
