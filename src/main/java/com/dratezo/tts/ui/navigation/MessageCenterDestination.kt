/*
 * Renders the message center screen as a navigation destination, binding each of its five
 * callbacks to an action class built on the same NavHostController.
 */
package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dratezo.tts.ui.social.MessageCenterScreen

internal class MessageCenterDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The action class names do not mirror the callback names; for example onOpenUserProfile
        // gets MessageCenterOnAction and onOpenMomentById gets MessageCenterOnSelect, so check
        // this mapping before renaming either side.
        MessageCenterScreen(
        onBack = MessageCenterBack(navController),
        onOpenUserProfile = MessageCenterOnAction(navController),
        onOpenVoteOnMoment = MessageCenterOnOpen(navController),
        onOpenCommentOnMoment = MessageCenterOnReply(navController),
        onOpenMomentById = MessageCenterOnSelect(navController)
    )
    }
}
