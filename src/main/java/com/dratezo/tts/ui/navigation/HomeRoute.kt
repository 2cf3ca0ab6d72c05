package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dratezo.tts.MainActivity
import com.dratezo.tts.data.model.MomentShareDraft
import com.dratezo.tts.ui.community.ComposerPrefillTarget
import com.dratezo.tts.ui.community.MomentReplyTarget
import com.dratezo.tts.ui.home.HomeScreen

/**
 * Binds HomeScreen's four navigation callbacks to route strings on the shared NavController and hands it the shell's points.
 */
class HomeRoute(private val navController: NavHostController) {
    @Composable
    fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Community jobs (topic prefill, reply to a moment, an audio to share) write their target and go home: the feed reads it.
        if (ComposerPrefillTarget.content.isNotBlank() || MomentReplyTarget.momentId > 0 || MomentShareDraft.audioBytes != null)
            LaunchedEffect(Unit) { navController.navigate(Routes.COMMUNITY) }
        // Clone here targets the same route as CloneNavigateAction.
        HomeScreen(
            onNavigateTts = HomeNavigateToTtsAction(navController),
            onNavigateVip = HomeNavigateToVipAction(navController),
            onNavigateClone = HomeNavigateToCloneAction(navController),
            onNavigateCommunity = { navController.navigate(Routes.COMMUNITY) },
            points = (LocalContext.current as MainActivity).userPoints.intValue,
        )
    }
}
