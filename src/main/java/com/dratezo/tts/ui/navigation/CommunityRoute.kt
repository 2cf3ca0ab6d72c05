/*
 * Composes the community screen and supplies each of its seven callbacks as an action object bound
 * to the same NavHostController. The search, messages, vip and tts callbacks push a fixed route;
 * the topic, profile and comment-detail callbacks first store their argument in a shared target
 * object, because those routes carry no arguments. New action objects are built on every
 * composition of invoke.
 */
package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dratezo.tts.ui.community.CommunityScreen

class CommunityRoute(private val navController: NavHostController) {
    @Composable
    fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        CommunityScreen(
            onNavigateSearch = CommunityNavigateToSearchAction(navController),
            onOpenMessages = CommunityNavigateToMessagesAction(navController),
            onOpenUserProfile = CommunityOpenUserProfileAction(navController),
            onOpenTopic = CommunityOpenTopicAction(navController),
            onNavigateVip = CommunityNavigateToVipAction(navController),
            onNavigateTts = CommunityNavigateToTtsAction(navController),
            onOpenCommentDetail = CommunityOpenCommentDetailAction(navController),
        )
    }
}
